/*
 * Gson fills a user profile from an answer's id, nickname, avatar, gendar and age keys. The id has
 * no setter, so only parsing sets it, while the other fields can be changed afterwards. Being
 * Serializable, the whole profile can be put into an Intent or Bundle.
 */
package raltarex.lib.wsq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A community user. gendar: 0 male, 1 female.
 */
public class UserInfoEntity implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    /**
     * An absent gendar stays 0, which reads as male.
     */
    @SerializedName("gendar")
    private int gendar;

    @SerializedName("age")
    private int age;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGendar() {
        return gendar;
    }

    public void setGendar(int gendar) {
        this.gendar = gendar;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
