/*
 * Gson model of a likes page: BaseEntity's code, msg and session, plus data.likes. Each entry
 * wraps the liker's user_info as a UserInfoEntity.
 */
package raltarex.lib.wsq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the users who liked a topic, from data.likes.
 */
class LikeInfo extends BaseEntity {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Left null when the answer has no likes key.
         */
        @SerializedName("likes")
        private List<Likes> likes;

        public List<Likes> getLikes() {
            return likes;
        }

        public static class Likes implements Serializable {
            @SerializedName("user_info")
            private UserInfoEntity userInfo;

            public UserInfoEntity getUserInfo() {
                return userInfo;
            }
        }
    }
}
