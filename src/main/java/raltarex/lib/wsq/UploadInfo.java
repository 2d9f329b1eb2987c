package raltarex.lib.wsq;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an image upload: data is the stored image's name (Api.getImageUrl makes its address).
 */
class UploadInfo extends BaseEntity {

    @SerializedName("data")
    private String data;

    public String getData() {
        return data;
    }
}
