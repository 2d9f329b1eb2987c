/*
 * Screen for writing a topic. onCreate wires the title bar, the picker button and the post button.
 * Each path returned by the picker goes through upload, which compresses the file with Luban and
 * sends it with Api.upload. On success, upload keeps the value the server returned in mImages and
 * adds a thumbnail. post trims the text, adds the subject prefix when there is one, and sends the
 * text with the collected image values and the stored token. Each network step calls onLoading
 * first and onLoaded on every outcome.
 */
package raltarex.lib.wsq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yanzhenjie.album.Album;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * New topic: text and optional pictures, each compressed and uploaded as soon as it is picked. A
 * topic under a subject is written "#subject##wsqtopic#text", the form TopicInfo reads back.
 */
public class PostTopic extends BaseAct {

    private static final String KEY_SUBJECT = "SUBJECT";
    /**
     * The request code onActivityResult matches to find the album's result.
     */
    private static final int REQUEST_PICK = 998;
    /**
     * The cap on pictures per topic. The picker is asked only for the room left: for example, 3
     * uploaded pictures leave 6.
     */
    private static final int MAX_IMAGES = 9;

    private EditText mEtContent;
    private LinearLayout mLlImages;
    private String mSubject;
    private final List<String> mImages = new ArrayList<String>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, PostTopic.class));
    }

    /**
     * With withSubject the topic is posted under the subject; otherwise this is start(Context).
     */
    public static void start(Context context, String subject, boolean withSubject) {
        Intent starter = new Intent(context, PostTopic.class);
        // Without the flag no extra is stored, so mSubject reads null and the topic is sent as
        // plain text.
        if (withSubject) {
            starter.putExtra(KEY_SUBJECT, subject);
        }
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wsq_post_topic);
        mSubject = getIntent().getStringExtra(KEY_SUBJECT);
        ((TextView) findViewById(R.id.titlebar_tv_title)).setText(TextUtils.isEmpty(mSubject) ? "发帖" : "#" + mSubject);
        findViewById(R.id.titlebar_do_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtContent = (EditText) findViewById(R.id.et_content);
        mLlImages = (LinearLayout) findViewById(R.id.ll_images);
        findViewById(R.id.do_add_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectCount counts only pictures whose upload has finished, because mImages
                // grows in the upload callback.
                Album.album(PostTopic.this)
                        .requestCode(REQUEST_PICK)
                        .title("Album")
                        .selectCount(MAX_IMAGES - mImages.size())
                        .columnCount(2)
                        .camera(true)
                        .start();
            }
        });
        findViewById(R.id.do_post).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    private void post() {
        String text = mEtContent.getText().toString().trim();
        // A topic may be text alone or pictures alone, but not neither. Text made only of
        // whitespace counts as empty.
        if (text.isEmpty() && mImages.isEmpty()) {
            UIHelper.toast(this, "请输入内容");
            return;
        }
        // For example, subject "food" and text "hi" give "#food##wsqtopic#hi".
        String content = TextUtils.isEmpty(mSubject) ? text : "#" + mSubject + "##wsqtopic#" + text;
        onLoading();
        // No pictures are sent as null rather than as an empty list.
        Api.postTopic(content, mImages.isEmpty() ? null : mImages, LoginInfo.getToken(this), new CCallBack<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                onLoaded();
                UIHelper.toast(PostTopic.this, "发布成功");
                // The screen closes only on success. On failure the text and the uploaded pictures
                // stay, so the user can try again.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                onLoaded();
                UIHelper.toast(PostTopic.this, msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back with another result code and is ignored.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            for (String path : Album.parseResult(data)) {
                // Each path starts its own compress-and-upload, so they may finish in any order,
                // and the thumbnails follow that order.
                upload(path);
            }
        }
    }

    private void upload(String path) {
        onLoading();
        Luban.with(this).load(new File(path)).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                Api.upload(file.getPath(), "topic", new CCallBack<UploadInfo>() {
                    @Override
                    public void onSuccess(UploadInfo uploadInfo) {
                        onLoaded();
                        // post sends this value returned by the server, not the local file path.
                        mImages.add(uploadInfo.getData());
                        ImageView thumb = new ImageView(PostTopic.this);
                        // The thumbnail is a square a fifth of the screen width: 216 px on a
                        // screen 1080 px wide.
                        int size = getResources().getDisplayMetrics().widthPixels / 5;
                        mLlImages.addView(thumb, new ViewGroup.LayoutParams(size, size));
                        // ImgLoader turns the returned value into an address through
                        // Api.getImageUrl.
                        ImgLoader.display(thumb, uploadInfo.getData());
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        onLoaded();
                        UIHelper.toast(PostTopic.this, msg);
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                onLoaded();
                // A failed compression uploads nothing and adds no thumbnail or image value.
                UIHelper.toast(PostTopic.this, "压缩过程出现问题");
            }
        }).launch();
    }
}
