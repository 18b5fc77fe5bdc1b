package unnamed;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide's RequestOptions under this name, with the two factories its callers use.
 */
public class ImageRequestOptions extends RequestOptions {

    public static ImageRequestOptions transform(RoundCornersTransform transformation) {
        return (ImageRequestOptions) new ImageRequestOptions().transform(
                (com.bumptech.glide.load.Transformation<android.graphics.Bitmap>) transformation);
    }

    public static ImageRequestOptions fromTransform(RoundCornersTransform transformation) {
        return transform(transformation);
    }
}
