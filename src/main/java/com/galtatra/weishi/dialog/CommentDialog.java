/*
 * Shows a text box for commenting on one video and posts the text to the server. The video id and
 * type are fixed at construction. Each time the dialog is shown, the views are looked up and the
 * confirm listener is attached, so initViews runs after onCreate on every show. A tap on confirm
 * with non-blank text calls comment, which hands the parameters to HttpHelper together with the
 * handler field. The handler then reacts to the start, fail and success messages; on success it
 * marks the data as changed and dismisses.
 */
package com.galtatra.weishi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galtatra.weishi.R;
import com.galtatra.weishi.entity.LocalDataEntity;
import com.galtatra.weishi.http.HttpHelper;
import com.galtatra.weishi.http.HttpMsg;
import com.galtatra.weishi.http.HttpType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评论对话框
 * 
 */
public class CommentDialog extends Dialog {

    /**
     * Activity used for the toasts, the local user data lookups and the HTTP helper.
     */
    private Activity context = null;

    private TextView tvConfirm = null;
    private EditText etContent = null;

    /**
     * Video id and type are sent unchanged with every comment request; only the constructor sets
     * them.
     */
    private String vid = "";
    private String vtype = "";

    private boolean isDataChanged = false;

    public CommentDialog(Activity context, String vid, String vtype) {
        super(context, R.style.MMTheme_DataSheet);
        this.context = context;
        this.vid = vid;
        this.vtype = vtype;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);
        // Done before the dialog is shown, so the content behind it is not darkened.
        setScreenBrightness();
        // The views are bound in the show listener rather than here, so the lookups and the
        // listener setup repeat on every show of the same instance.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                initViews();
            }
        });
    }

    /**
     * Becomes true only after a success reply. Callers can read it after dismissal to tell whether a
     * comment was posted.
     */
    public boolean isDataChanged() {
        return isDataChanged;
    }

    private void initViews() {
        etContent = (EditText) findViewById(R.id.et_comment_content);
        tvConfirm = (TextView) findViewById(R.id.tv_comment_confirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Trimming means input made only of spaces or line breaks counts as empty, so it
                // gets a toast instead of being sent.
                String content = etContent.getText().toString().trim();

                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(context, "请输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    comment(vid, vtype, content);
                }
            }
        });
    }

    /**
     * (评论)
     * 
     * @param vid
     *            视频ID
     * @param vtype
     *            视频类型
     * @param content
     *            评论内容
     */
    private void comment(String vid, String vtype, String content) {
        // The username comes from the stored account, while the nickname and photo come from
        // separate LocalDataEntity getters; all three are read fresh on each send.
        String uid = LocalDataEntity.newInstance(context).getUserInfor().getUserAccount();

        HttpHelper httpHelper = new HttpHelper(handler, context);

        // Sent as seven pairs in the order action, username, nickname, photo, vid, vtype, comment;
        // the action value is always comment.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        NameValuePair actionPair = new BasicNameValuePair("action", "comment");
        NameValuePair uidPair = new BasicNameValuePair("username", uid);
        NameValuePair nickNamePair = new BasicNameValuePair("nickname", LocalDataEntity.newInstance(context).getUserName());
        NameValuePair headPair = new BasicNameValuePair("photo", LocalDataEntity.newInstance(context).getUserHead());
        NameValuePair vidPair = new BasicNameValuePair("vid", vid);
        NameValuePair vTypePair = new BasicNameValuePair("vtype", vtype);
        NameValuePair contentPair = new BasicNameValuePair("comment", content);

        params.add(actionPair);
        params.add(uidPair);
        params.add(nickNamePair);
        params.add(headPair);
        params.add(vidPair);
        params.add(vTypePair);
        params.add(contentPair);

        // The outcome arrives later as a message on the handler below, matched by the
        // COMMENT_VIDEO codes.
        httpHelper.startHttp(HttpType.CommentVideo, params);
    }

    /**
     * Created during field initialization, so it binds to the looper of the thread that builds the
     * dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // START is ignored; FAIL reports an error, SUCCESS reports success
            if (msg.what == HttpMsg.COMMENT_VIDEO_START) {
            } else if (msg.what == HttpMsg.COMMENT_VIDEO_FAIL) {
                String result = (String) msg.obj;
                // A null or empty failure text falls back to a generic failure message, so the
                // toast is never blank.
                if (TextUtils.isEmpty(result)) {
                    result = "评论失败";
                }
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            } else if (msg.what == HttpMsg.COMMENT_VIDEO_SUCCESS) {
                // Set before dismiss, so a dismiss listener that reads isDataChanged already sees
                // true.
                isDataChanged = true;

                Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();

                dismiss();
            }
        }
    };

    private void setScreenBrightness() {
        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        // A dim amount of 0 leaves the content behind the dialog at full brightness.
        lp.dimAmount = 0.0f;

        window.setAttributes(lp);
    }

}
