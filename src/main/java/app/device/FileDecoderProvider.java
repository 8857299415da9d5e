/*
 * Hands the image loader a LocalImageDecoder for each image, built from the parsed image key and
 * the file path; init and uninit do nothing.
 */
package app.device;

import android.content.Context;

import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import app.player.provider.ImageDecoderProvider;
import common.LocalImageDecoder;

public class FileDecoderProvider implements ImageDecoderProvider {

    @Override
    public FileImageDecoder createImageDecoder(String imageKey,String imagePath){
        return new LocalImageDecoder(LocalImageDecoder.parseKey(imageKey),imagePath);
    }

    @Override
    public void init(Context context){

    }

    @Override
    public void uninit(){

    }
}
