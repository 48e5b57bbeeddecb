/*
 * Validates the title and tag, then builds a discussion post whose body keeps plain lines and
 * turns each line or piece containing an img tag into a markdown image placeholder holding "%s",
 * collecting the quoted image paths in the same order. With no images the post is serialized with
 * Gson and submitted at once. Otherwise the paths are uploaded first, and each returned URL is
 * spliced into the serialized JSON in place of the matching "%s". The progress dialog opens before
 * any upload or submit and is closed in every result callback. A successful submit opens the
 * detail page and closes the editor.
 */
package com.zendalia.wzry.button3.eidtpost;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendalia.wzry.MyApplication;
import com.zendalia.wzry.button3.detail_page.DetailWebActivity;
import com.zendalia.wzry.upload.ImageUploader;
import com.zendalia.wzry.mode.EditPostBean;
import com.zendalia.wzry.mode.SubmitEditBean;

import java.util.ArrayList;
import java.util.List;

public class PostSubmitter {
    /**
     * Created on first use by getApi, then reused for later submissions from this instance.
     */
    private PostEditApi api;

    public void publish(String title, String content, String tag, EditPostActivity editActivity) {

        submitPost(title, content, tag, editActivity);

    }

    private void submitPost(String title, String content, String tag, final EditPostActivity editActivity) {
        // An empty title or tag stops here, before the progress dialog is shown; empty content is
        // allowed and leaves the post content null.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(tag)) {
            editActivity.showToast("填入信息有误!!!!");
            return;
        }
        final EditPostBean post = new EditPostBean();
        post.data = new EditPostBean.EditData();
        post.type = "discussions";
        post.data.attributes = new EditPostBean.Attributes();
        post.data.attributes.title = title.trim();
        List<String> imgUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(content)) {
            // Every kept line gets "\n" re-appended, so a body such as "a\nb" comes out as
            // "a\nb\n".
            String[] lines = content.split("\n");
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (line.contains("<img>")) {
                    // Example: `x<img>"p.jpg"</img>y` splits into `x<img>"p.jpg"` and `y`; the
                    // first piece yields path p.jpg and a placeholder line, the second is kept as
                    // text.
                    String[] pieces = line.split("</img>");
                    if (pieces.length > 1) {
                        for (int j = 0; j < pieces.length; j++) {
                            String piece = pieces[j];
                            if (piece.contains("<img>")) {
                                // The path is the text between the first and the last double quote
                                // of the piece.
                                int start = piece.indexOf("\"") + 1;
                                int last = piece.lastIndexOf("\"");
                                imgUrlList.add(piece.substring(start, last));
                                // Placeholder order matches imgUrlList order, which is what lets
                                // the upload callback fill them by index.
                                body.append("![]( %s)" + "\n");
                            } else {
                                body.append(piece + "\n");
                            }
                        }
                    } else {
                        // This branch handles a line that gives a single piece, such as one ending
                        // in the closing tag; the whole line becomes one placeholder.
                        int start = line.indexOf("\"") + 1;
                        int last = line.lastIndexOf("\"");
                        imgUrlList.add(line.substring(start, last));
                        lines[i] = "![]( %s)";
                        lines[i] += "\n";
                        body.append(lines[i]);
                    }

                } else {
                    lines[i] += "\n";
                    body.append(lines[i]);
                }


            }
            post.data.attributes.content = body.toString();

        }
        post.data.relationships = new EditPostBean.Relationships();
        post.data.relationships.tags = new EditPostBean.Tags();
        post.data.relationships.tags.data = new ArrayList<>();
        EditPostBean.TagData tagData = new EditPostBean.TagData();
        tagData.id = tag;
        tagData.type = "tags";
        post.data.relationships.tags.data.add(tagData);

        editActivity.showProcressDialog();
        // Any image path means the upload must finish before the JSON can be completed.
        if (imgUrlList.size() > 0) {//含有图
            ImageUploader.getInstance(MyApplication.getMyContext()).upload(imgUrlList, new ImageUploader.UploadCallback() {
                @Override
                public void onSuccess(ArrayList<String> urls) {//图片上传成功

                    String json = new Gson().toJson(post);
                    // Two placeholders give three parts: parts[0] + urls[0] + parts[1] + urls[1] +
                    // parts[2]. Any "%s" elsewhere in the JSON, such as in the title, is split on
                    // as well, and urls must hold at least as many entries as the gaps.
                    String[] parts = json.split("%s");
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < parts.length - 1; i++) {
                        stringBuilder.append(parts[i]);
                        stringBuilder.append(urls.get(i));
                    }
                    stringBuilder.append(parts[parts.length - 1]);
                    sendPost(stringBuilder.toString(), editActivity);
                }

                @Override
                public void onFailure() {//图片上传失败
                    editActivity.closeProcressDialog();
                    editActivity.showToast("发布失败");
                }
            });
        } else {
            sendPost(new Gson().toJson(post), editActivity);
        }
    }

    private void sendPost(String json, final EditPostActivity editActivity) {
        getApi().submit(json, new ResultCallback<SubmitEditBean>() {
            @Override
            public void onSuccess(SubmitEditBean result) {
                editActivity.closeProcressDialog();
                editActivity.showToast("发布成功");
                // The detail screen is opened with the server-returned page URL and title from the
                // submit response.
                Intent in = new Intent(editActivity, DetailWebActivity.class);
                in.putExtra("url", result.data.attributes.h5_detail_url);
                in.putExtra("need_show_title", false);
                in.putExtra("title", result.data.attributes.title);
                in.putExtra("new", "new");
                editActivity.startActivity(in);
                // The editor is closed only after the detail activity has been started.
                editActivity.close();
            }

            @Override
            public void onFailure(String errorMsg) {
                editActivity.closeProcressDialog();
                editActivity.showToast("发布失败");
            }
        });
    }


    /**
     * Not synchronized; it is only meant to be called from the callbacks and methods above.
     */
    private PostEditApi getApi() {
        if (api == null) {
            api = new PostEditApi();
        }
        return api;
    }
}
