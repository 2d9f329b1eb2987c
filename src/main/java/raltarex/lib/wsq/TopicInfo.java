/*
 * Gson model for a topic list response: data holds a list of Topics, and each field is bound to
 * its JSON key by @SerializedName. Data and Topics are Serializable so that a single topic can be
 * passed through an Intent to the detail screen. A topic's content can carry a subject ahead of
 * the marker "#wsqtopic#", and getContent and getSubject split it into body and subject.
 */
package raltarex.lib.wsq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

class TopicInfo extends BaseEntity {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        @SerializedName("topics")
        private List<Topics> topics;

        public List<Topics> getTopics() {
            return topics;
        }

        public void setTopics(List<Topics> topics) {
            this.topics = topics;
        }

        public static class Topics implements Serializable {

            @SerializedName("id")
            private String id;
            @SerializedName("content")
            private String content;
            @SerializedName("images")
            private String images;
            @SerializedName("user_info")
            private UserInfoEntity userInfo;
            @SerializedName("create")
            private String create;
            @SerializedName("reply_count")
            private int replyCount;
            /**
             * Changed in place by the detail screen's like toggle, so it can drift from the
             * server's count until the topic is loaded again.
             */
            @SerializedName("like_count")
            private int likeCount;

            public String getId() {
                return id;
            }

            /**
             * Parses the string id into the key for the local like and favorite records. An id
             * that is null or not a decimal integer throws NumberFormatException.
             */
            public int getIdInt() {
                return Integer.valueOf(id);
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getContent() {
                if (content == null) {
                    return null;
                }
                // String.split drops trailing empty pieces. So "#Travel##wsqtopic#" splits to one
                // piece and "#wsqtopic#" to none, and the check below returns "" rather than echoing
                // the subject back as content. "#Travel##wsqtopic#Hello" gives "Hello", and text
                // without the marker is returned whole.
                String[] split = content.split("#wsqtopic#");
                return content.contains("#wsqtopic#") && split.length <= 1
                        ? "" : split[split.length - 1];
            }

            public String getSubject() {
                if (content == null) {
                    return null;
                }
                // A limit of -1 keeps trailing empty pieces, unlike getContent. So split[0] exists
                // even when the content is exactly the marker, where the split gives two empty
                // pieces.
                String[] split = content.split("#wsqtopic#", -1);
                // When the marker is present, the subject is the text before it with its first and
                // last character dropped: "#Travel##wsqtopic#Hello" gives "Travel", and "##wsqtopic#"
                // or "#wsqtopic#Hello" give "". Without the marker the subject is null.
                return content.contains("#wsqtopic#")
                        ? (split[0].length() < 2 ? "" : split[0].substring(1, split[0].length() - 1)) : null;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getImages() {
                return images;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public UserInfoEntity getUserInfo() {
                return userInfo;
            }

            public void setUserInfo(UserInfoEntity userInfo) {
                this.userInfo = userInfo;
            }

            public String getCreate() {
                return create;
            }

            public void setCreate(String create) {
                this.create = create;
            }

            public int getReplyCount() {
                return replyCount;
            }

            public void setReplyCount(int replyCount) {
                this.replyCount = replyCount;
            }

            public int getLikeCount() {
                return likeCount;
            }

            public void setLikeCount(int likeCount) {
                this.likeCount = likeCount;
            }

            /**
             * Prints the raw content with the marker included, and userInfo through its own
             * toString; start() logs this text.
             */
            @Override
            public String toString() {
                return "Topics{" +
                        "id='" + id + '\'' +
                        ", content='" + content + '\'' +
                        ", images='" + images + '\'' +
                        ", userInfo=" + userInfo +
                        ", create='" + create + '\'' +
                        ", replyCount=" + replyCount +
                        ", likeCount=" + likeCount +
                        '}';
            }
        }
    }

}
