/*
 * send checks the text, disables the send button, and posts the content and contact through
 * HttpUtil. onReply reads the answer, shows one of two toasts, and finishes the activity whatever
 * the result.
 */
package com.caltavia.tools.anim.acui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.caltavia.publics.ap.PddConst;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.tools.anim.R;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends the user's feedback and contact to the server; the reply gives a toast and closes.
 */
public class FeedBackActivity extends AppCompatActivity {
    private EditText contentView;
    private EditText contactView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdd_ac_feedback);
        contentView = findViewById(R.id.feedback_content);
        contactView = findViewById(R.id.feedback_contact);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_send).setOnClickListener(v -> send());
    }

    private void send() {
        String text = contentView.getText().toString().trim();
        // Content that is empty after trimming only shows a toast and sends nothing; the contact
        // field may be empty.
        if (text.isEmpty()) {
            Toast.makeText(this, R.string.scr_feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button stops repeat taps from posting twice. It is never re-enabled,
        // because the activity finishes on any reply.
        findViewById(R.id.feedback_send).setEnabled(false);
        HttpUtil.get().post(PddConst.getNetStr("/feedback/add"), this::onReply,
                "content", text, "contact", contactView.getText().toString().trim());
    }

    private void onReply(Object data) {
        boolean ok = false;
        // Only a byte[] reply is parsed; a JSONObject, which ResCallBack marks as an error, leaves
        // ok false.
        if (data instanceof byte[]) {
            try {
                // Success means status 0. A missing status reads as -1, and unparsable JSON is
                // caught; both count as failure.
                ok = new JSONObject(new String((byte[]) data, StandardCharsets.UTF_8)).optInt("status", -1) == 0;
            } catch (Exception e) {
                PdtLog.d("feedback reply: " + e);
            }
        }
        Toast.makeText(this, ok ? R.string.scr_feedback_ok : R.string.scr_feedback_fail, Toast.LENGTH_SHORT).show();
        finish();
    }
}
