// Stand-in for com.nostra13.universalimageloader.core.decode.FileImageDecoder, a class the vendor
// added to its copy of Universal Image Loader (the served UIL has no such class): a decoder that
// reads the image from one local file, whatever uri the load was asked with.
package com.nostra13.universalimageloader.core.decode;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileImageDecoder extends BaseImageDecoder {

    protected final String imagePath;

    public FileImageDecoder(String imagePath) {
        super(false);
        this.imagePath = imagePath;
    }


    @Override
    protected InputStream getImageStream(ImageDecodingInfo decodingInfo) throws IOException {
        return new BufferedInputStream(new FileInputStream(imagePath));
    }
}
