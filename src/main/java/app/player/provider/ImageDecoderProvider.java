/*
 * Declares a single factory that builds a Universal Image Loader FileImageDecoder from a type
 * String and an identity code.
 */
package app.player.provider;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public interface ImageDecoderProvider extends IBaseProvider {
    /**
     * Create FileDecoder
     *
     * @return FileDecoder
     */
    FileImageDecoder createImageDecoder(String type, String identityCode);

}
