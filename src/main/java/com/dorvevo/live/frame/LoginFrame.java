/*
 * Presents the login screen, with three third-party login buttons, a close button and a
 * user-agreement line. The bracketed part of that line is a clickable, recolored span that opens
 * the statement page. A checkbox, checked by default, gates every login button, and while it is
 * unchecked a tap only shows a reminder toast. While it is checked, the tap hands off to the
 * account module's ShareController for QQ, Weibo or WeChat authorization, shows a toast and
 * finishes the screen.
 */
package com.dorvevo.live.frame;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevo.live.BaseActivity;
import com.dorvevo.live.LiveApplication;
import com.dorvevo.live.R;
import com.dorvevo.live.account.ShareController;
import com.dorvevo.live.ui.view.custom.CustomToast;

public class LoginFrame extends BaseActivity implements View.OnClickListener {
    
    /**
     * Account module's share controller; only the click handlers read it.
     */
    private ShareController loginManager;
    
    private CheckBox accordCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.login_frame);
        // initViews runs before loginManager is assigned, which works because loginManager is read
        // only from click handlers, and those fire after onCreate returns.
        initViews();
        loginManager = app.getAccountModule().getShareController();
    }    
    
    private void initViews(){
        ((ImageView)findViewById(R.id.qqLogin)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.siNaLogin)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.weChatLogin)).setOnClickListener(this);
        
        ((ImageView)findViewById(R.id.close_button)).setOnClickListener(this);
        
        TextView userAccordText = (TextView) findViewById(R.id.accord_text);
        userAccordText.setOnClickListener(this);
        
        // The bracketed agreement title becomes one SpannableString whose ClickableSpan covers it
        // from 0 to its full length.
        String bracketText = app.getString(R.string.user_logout_accord_text);
        SpannableString colorText = new SpannableString(bracketText);
        colorText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FrameNavigator.openAbout(LoginFrame.this, "statement_type");
            }
            
            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling from the TextPaint, and the color set
                // next replaces its link color.
                super.updateDrawState(ds);
                ds.setColor(app.getResources().getColor(R.color.user_logout_accord_color));
            }
        }, 0, bracketText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        String accordText = app.getString(R.string.user_logout_agreed);
        // Builds the line as the agreed text, a left bracket, the clickable title and a right
        // bracket. Appending the Spanned keeps its span, so only the title part is clickable.
        SpannableStringBuilder spanText = new SpannableStringBuilder();
        spanText.append(accordText);
        spanText.append(app.getString(R.string.user_logout_bracket_left));
        spanText.append(colorText);
        spanText.append(app.getString(R.string.user_logout_bracket_right));
        
        userAccordText.setText(spanText);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpan, so
        // the title would not open the statement page.
        userAccordText.setMovementMethod(LinkMovementMethod.getInstance());
        
        accordCheckBox = (CheckBox) findViewById(R.id.accord_checkbox);
        // Agreement starts accepted, so the login buttons work without an extra tap.
        accordCheckBox.setChecked(true);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.close_button:
                finish();
                break;
            case R.id.qqLogin:
                // Each login branch checks the agreement box first. When it is unchecked, the
                // agreement toast is shown and the screen stays open for another try.
                if(accordCheckBox.isChecked()) {
                    loginManager.loginQq();
                    CustomToast.makeText(app, app.getResources().getString(R.string.qq_prepare_login_toast_text), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    CustomToast.makeText(app, app.getResources().getString(R.string.user_login_accord_toast_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.siNaLogin:
                if(accordCheckBox.isChecked()) {
                    loginManager.startWeiboAuth();
                    CustomToast.makeText(app, app.getResources().getString(R.string.sina_prepare_login_toast_text), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    CustomToast.makeText(app, app.getResources().getString(R.string.user_login_accord_toast_text), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.weChatLogin:
                if(accordCheckBox.isChecked()) {
                    // WeChat login needs its client installed. If it is missing, only a long toast
                    // is shown and authorize is skipped, but the screen still finishes after the
                    // if/else.
                    if(!loginManager.getWeChatShare().isWeChatInstalled()) {
                        CustomToast.makeText(app, app.getResources().getString(R.string.local_uninstall_wechat_client), Toast.LENGTH_LONG).show();
                    } else {
                        CustomToast.makeText(app, app.getResources().getString(R.string.wechat_prepare_login_toast_text), Toast.LENGTH_SHORT).show();
                        loginManager.getWeChatShare().authorize();
                    }
                    finish();
                } else {
                    CustomToast.makeText(app, app.getResources().getString(R.string.user_login_accord_toast_text), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
