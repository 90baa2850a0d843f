/*
 * Voice settings screen for spoken prompts: the user chooses the voice language and speaker, and
 * can request a contacts sync. Each setting has two parallel resource arrays, display entries and
 * stored values at matching indexes. searchStringArrary turns a stored value into an index for the
 * label and for the dialog's preselected row. A dialog keeps the tapped row in fields and writes
 * the preference and label only on OK. The sync request is posted as MSG_IFLY_ASYNC_CONTACTS, and
 * handlerMessage reports an MSG_IFLY_ASYNC_RESULT code in a prompt dialog.
 */
package com.vallanix.hudapp.h6;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.vallanix.hudapp.ActivityBase;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.PromptDlg;
import com.vallanix.hudapp.utils.SingleChoiceAdapter;
import com.vallanix.hudapp.widgets.CustomDlg;
import com.tellelia.btsdk.utils.LogUtils;

/**
 * 声音播报设置界面
 * 语言、发音人、同步联系人
 */
public class H6ActivitySoundSetting extends ActivityBase {
    private TextView tvLanguageSetting, tvVoiceSpeaker;
    /**
     * Both the language pair and the voice pair must stay index-aligned: the entry at i labels the
     * value at i, and each lookup indexes one array by a position found in the other.
     */
    private String[] languageEntries;
    private String[] languageValue;
    private String[] voiceEntries;
    private String[] voiceValue;
    /**
     * Working selection for the open dialog: set from the preference when a dialog opens, changed
     * by row taps, and saved only by OK.
     */
    private String mLang = null;
    private String mLangEntry = null;
    private String mSpeaker = null;
    private String mSpeakerEntry = null;

    @Override
    protected int getLayoutId() {
        return R.layout.h6_activity_sound_setting;
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
        languageEntries = getResources().getStringArray(R.array.language_entries);
        languageValue = getResources().getStringArray(R.array.language_values);
        mLang = AppPref.getVoiceLanguage();
        // An unknown or empty stored value gives index 0, so the label then shows the first entry
        // while the preference itself is left as is.
        int lanIndex = searchStringArrary(languageValue, mLang);
        String StrLangSet = getResources().getString(R.string.language_setting) + ":" + languageEntries[lanIndex];
        tvLanguageSetting = (TextView) findViewById(R.id.tv_language_setting);
        tvLanguageSetting.setText(StrLangSet);
        tvLanguageSetting.setOnClickListener(this);

        voiceEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        voiceValue = getResources().getStringArray(R.array.voicer_cloud_values);
        mSpeaker = AppPref.getVoiceSpeaker();
        int voiceIndex = searchStringArrary(voiceValue, mSpeaker);
        // The index comes from voiceValue but is used in voiceEntries, so the entries array must
        // be at least as long as the values array.
        String strSpeakerSet = getResources().getString(R.string.speaker_setting) + ":" + voiceEntries[voiceIndex];
        tvVoiceSpeaker = (TextView) findViewById(R.id.tv_speaker_setting);
        tvVoiceSpeaker.setText(strSpeakerSet);
        tvVoiceSpeaker.setOnClickListener(this);

        // Sync only posts a message with no payload; the outcome is shown when
        // MSG_IFLY_ASYNC_RESULT reaches handlerMessage.
        findViewById(R.id.tv_async_contacts).setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        tvTitle.setText(R.string.sound_setting);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_language_setting:
                createLanguageDialog();
                break;
            case R.id.tv_speaker_setting:
                createSpeakerDialog();
                break;
            case R.id.tv_async_contacts:
                postMsg(Constant.MSG_IFLY_ASYNC_CONTACTS, null);
                break;
        }
    }

    @Override
    public void handlerMessage(int what) {

    }

    @Override
    public void handlerMessage(int what, Intent intent) {
        switch (what) {
            case Constant.MSG_IFLY_ASYNC_RESULT:
                // Code 1 means failure and 2 means no change; any other value, including 0 when
                // the extra is missing, is shown as success.
                int ret = intent.getIntExtra("AsyncResult", 0);
                int msg;
                if (ret == 1) {
                    msg = R.string.async_contacts_fail;
                } else if (ret == 2) {
                    msg = R.string.async_contacts_nochange;
                } else {
                    msg = R.string.async_contacts_success;
                }
                PromptDlg.createPromptDlg(this, msg);
                break;
        }
    }

    private void createLanguageDialog() {
        // Re-read on each open, so a row tapped in a cancelled dialog is dropped: tap row 2,
        // cancel, reopen, and the stored language is preselected again.
        mLang = AppPref.getVoiceLanguage();
        int index = searchStringArrary(languageValue, mLang);
        mLangEntry = languageEntries[index];

        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        builder.setTitle(R.string.language_setting);
        // Same resource as languageEntries, so adapter positions match languageValue positions.
        final String[] arrayItem = getResources().getStringArray(R.array.language_entries);
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, arrayItem);
        builder.setSingleChoiceItems(adapter, index, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                LogUtils.i("Entry : " + languageEntries[pos] + " Value : " + languageValue[pos]);
                mLang = languageValue[pos];
                mLangEntry = languageEntries[pos];
                // Moves the visible check mark; the preference is not touched until OK.
                adapter.setItemChecked(pos, true);
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saving is skipped when mLang is empty, for example when the stored language was
                // empty and no row was tapped.
                if (!TextUtils.isEmpty(mLang)) {
                    AppPref.setVoiceLanguage(mLang);
                    String LangSet = getResources().getString(R.string.language_setting) + ":" + mLangEntry;
                    tvLanguageSetting.setText(LangSet);
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        CustomDlg customDlg = builder.create();
        customDlg.show();
    }

    private void createSpeakerDialog() {
        // Mirrors the language dialog using voiceValue and voiceEntries; the same re-read on open
        // and OK-only save apply.
        mSpeaker = AppPref.getVoiceSpeaker();
        int index = searchStringArrary(voiceValue, mSpeaker);
        mSpeakerEntry = voiceEntries[index];

        CustomDlg.Builder builder = new CustomDlg.Builder(this);
        builder.setTitle(R.string.speaker_setting);
        final String[] arrayItem = getResources().getStringArray(R.array.voicer_cloud_entries);
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(this, arrayItem);
        builder.setSingleChoiceItems(adapter, index, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                mSpeaker = voiceValue[pos];
                mSpeakerEntry = voiceEntries[pos];
                LogUtils.i("Entry : " + voiceEntries[pos] + " Value : " + voiceValue[pos]);
                adapter.setItemChecked(pos, true);
            }
        });

        builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(mSpeaker)) {
                    AppPref.setVoiceSpeaker(mSpeaker);
                    String SpeakerSet = getResources().getString(R.string.speaker_setting) + ":" + mSpeakerEntry;
                    tvVoiceSpeaker.setText(SpeakerSet);
                }
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        CustomDlg customDlg = builder.create();
        customDlg.show();
    }

    /**
     * Linear scan for the first exact match. It returns 0 for a null or empty value and when
     * nothing matches, so value "b" in {"a","b"} gives 1 and "z" gives 0.
     */
    private int searchStringArrary(String[] array, String value) {
        int result = 0;

        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < array.length; i++) {
                if (value.equals(array[i])) {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }
}
