/*
 * Wraps three iFly speech engines and turns their results into EventBus messages: an understander
 * for spoken requests, a synthesizer that speaks text, and a recognizer used here only to upload
 * the contact list. startUnderstander configures and starts a session. The session's listener
 * hands each JSON result to parseJsonResult, which speaks the text field and then routes by rc and
 * service to a handler that packs slot values into an Intent. Every outgoing event goes through
 * postMsg as an android.os.Message whose what is a Constant.MSG_IFLY_* code. Engine setup is
 * asynchronous: the constructor only creates the engines, and each init listener reports its own
 * outcome.
 */
package com.vallanix.hudapp.h6.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import com.vallanix.hudapp.HudApp;
import com.vallanix.hudapp.R;
import com.vallanix.hudapp.constant.Constant;
import com.vallanix.hudapp.utils.AppPref;
import com.vallanix.hudapp.utils.IFlyPOI;
import com.vallanix.hudapp.utils.PhoneBook;
import com.vallanix.hudapp.utils.ServiceMath;
import com.vallanix.hudapp.utils.VoiceCommand;
import com.tellelia.btsdk.utils.LogUtils;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.UnderstanderResult;
import com.iflytek.cloud.util.ContactManager;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ModelIFlyVoice {
    /**
     * Held for the object's whole lifetime. It is used to create the engines, load the welcome
     * string and look up phone numbers.
     */
    private final Context mContext;

    private final SpeechUnderstander mSpeechUnderstander;
    private final InitListener mSpeechUdrInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.d("speechUnderstanderListener init() code = " + code);
            // A nonzero code is only logged; no flag records the failure.
            if (code != 0) {
                LogUtils.e("初始化失败,错误码：" + code);
            }
        }
    };

    private final SpeechSynthesizer mTts;
    private final InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.i("InitListener init() code = " + code);
            if (code != 0) {
                LogUtils.i("初始化失败,错误码：" + code);
            } else {
                // TTS parameters are applied after a successful init, and the welcome phrase is
                // spoken after them so it uses the configured voice.
                boolean isPlay = AppPref.getBoolValue("open_welcome", false);
                // 初始化成功，之后可以调用startSpeaking方法
                setTtsParam();
                if (isPlay) {
                    ttsPlay(mContext.getString(R.string.tts_welcome));
                }
            }
        }
    };

    private final SpeechRecognizer mIat;
    private final InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LogUtils.i("SpeechRecognizer init() code = " + code);
            // As with the understander, a failed init only produces a log line.
            if (code != 0) {
                LogUtils.i("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * All three engines are created here, each with its own init listener. They finish
     * initialising later, which is why the welcome phrase is played from the TTS listener and not
     * here.
     */
    public ModelIFlyVoice(Context context) {
        mContext = context;
        mSpeechUnderstander = SpeechUnderstander.createUnderstander(mContext,
                mSpeechUdrInitListener);
        mTts = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
    }

    /**
     * UNDERSTAND
     */
    public void startUnderstander() {
        // Parameters are applied before every start, so a language changed in AppPref takes effect
        // in the next session.
        setUnderstandParam();
        // The method works as a toggle: a call while a session is running stops that session
        // instead of starting another, so one control can both begin and end listening.
        if (mSpeechUnderstander.isUnderstanding()) {
            stopUnderstander();
        } else {
            // Results, volume levels and end-of-speech events from this session go to
            // mSpeechUnderstanderListener. A ret of 0 only means the session started.
            int ret = mSpeechUnderstander.startUnderstanding(mSpeechUnderstanderListener);
            if (ret != 0) {
                LogUtils.i("语义理解失败,错误码:" + ret);
            } else {
                LogUtils.i("请开始说话");
            }
        }
    }

    private void setUnderstandParam() {
        // The value en_us selects English and sets no accent. Any other stored value is sent
        // unchanged as the accent, with language zh_cn. The preference therefore holds either the
        // English code or a Chinese accent code.
        String lang = AppPref.getVoiceLanguage();
        if (lang.equals("en_us")) {
            mSpeechUnderstander.setParameter("language", "en_us");
        } else {
            mSpeechUnderstander.setParameter("language", "zh_cn");
            mSpeechUnderstander.setParameter("accent", lang);
        }
        // 设置语音前端点:静音超时时间
        mSpeechUnderstander.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间,即用户停止说话多长时间内即认为不再输入, 自动停止录音
        mSpeechUnderstander.setParameter("vad_eos", "700");
        mSpeechUnderstander.setParameter("asr_ptt", "1");
        mSpeechUnderstander.setParameter("audio_format", "wav");
        // Recorded audio is saved as WAV at one fixed path under external storage, so every
        // session writes to the same file.
        mSpeechUnderstander.setParameter("asr_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/sud.wav");
    }

    public void stopUnderstander() {
        // The method does nothing when no session is running, so callers need not check the state
        // first.
        if (mSpeechUnderstander.isUnderstanding()) {
            mSpeechUnderstander.stopUnderstanding();
            LogUtils.i("Stop Recoder");
        }
    }

    public void cancelUnderstander() {
        // Like stopUnderstander, this does nothing when the engine is idle.
        if (mSpeechUnderstander.isUnderstanding()) {
            mSpeechUnderstander.cancel();
            LogUtils.i("Cancel Understander");
        }
    }

    public void destroyUnderstander() {
        // 退出时释放连接
        if (mSpeechUnderstander.isUnderstanding()) {
            mSpeechUnderstander.cancel();
        }
        // The understander is final and created only in the constructor, so this object cannot
        // start understanding again after destroy. TTS playback is stopped as well, so no reply
        // keeps speaking after shutdown.
        mSpeechUnderstander.destroy();
        // 退出时释放连接
        ttsStop();
    }

    /**
     * TTS
     */
    public void ttsPlay(String text) {
        // A nonzero return is logged, except 21001. Failures during playback arrive later in
        // onCompleted. The parameters are set again so a changed speaker is heard.
        setTtsParam();
        // mTtsListener receives the begin, pause, resume and completion callbacks. The return code
        // only says whether the request was accepted.
        int code = mTts.startSpeaking(text, mTtsListener);
        if (code != 0) {
            // 21001 is not reported as an error
            if (code != 21001) {
                LogUtils.e("语音合成失败,错误码: " + code);
            }
        }
    }

    private void ttsStop() {
        // The only caller is destroyUnderstander.
        mTts.stopSpeaking();
    }

    private void setTtsParam() {
        // Setting "params" to null clears the parameters set earlier, so each call rebuilds the
        // full set instead of adding to what was left.
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if ("cloud".equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            String voicer = AppPref.getVoiceSpeaker();
            mTts.setParameter("voice_name", voicer);
            mTts.setParameter("speed", "50");
            mTts.setParameter("pitch", "50");
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }
        mTts.setParameter("stream_type", "3");
        mTts.setParameter("request_audio_focus", "true");
        // 设置音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }
    /* 合成回调监听。 */
    private final SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onSpeakPaused() {
            LogUtils.i("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            LogUtils.i("继续播放");
        }

        @Override
        public void onSpeakBegin() {
            LogUtils.i("开始播放");
        }

        @Override
        public void onCompleted(SpeechError error) {
            // A null error marks normal completion; otherwise the error's plain description is
            // logged.
            if (error == null) {
                LogUtils.i("播放完成");
            } else {
                LogUtils.e(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }
    };

    /**
     * SpeechUnderstander Result
     */
    private final SpeechUnderstanderListener mSpeechUnderstanderListener = new SpeechUnderstanderListener() {

        @Override
        public void onResult(UnderstanderResult result) {
            // A null result is dropped without a log line, and an empty result string is only
            // logged. Only non-empty JSON reaches parseJsonResult.
            if (null != result) {
                LogUtils.i("Result : " + result.getResultString());
                String strResult = result.getResultString();
                if (!TextUtils.isEmpty(strResult)) {
                    parseJsonResult(strResult);
                } else {
                    LogUtils.i("Understander Error");
                }
            }
        }

        @Override
        public void onError(SpeechError error) {
            // The error itself is not logged. Subscribers receive the same MSG_IFLY_END as at a
            // normal end of speech, so the message alone does not tell them which happened.
            postMsg(Constant.MSG_IFLY_END, null);
        }

        @Override
        public void onEndOfSpeech() {
            LogUtils.i("End Speech");
            postMsg(Constant.MSG_IFLY_END, null);
        }

        @Override
        public void onBeginOfSpeech() {
            LogUtils.i("Begin Speech");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            LogUtils.i("Current Volume : " + volume);
            // Every volume change posts its own event, so subscribers get a steady stream while
            // recording. The level travels in the Intent under "Volume".
            Intent intent = new Intent();
            intent.putExtra("Volume", volume);
            postMsg(Constant.MSG_IFLY_VOLUME, intent);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                LogUtils.i("session id =" + sid);
            }
        }
    };

    /**
     * 解析IFlyJsonData
     */
    private void parseJsonResult(String result) {
        JSONObject joResult = ServiceMath.string2JsonObject(result);
        // text
        String text = ServiceMath.getJsonString(joResult, "text");
        LogUtils.i("Text : " + text);
        // The text field is spoken before rc is checked, so it is heard even when no handler is
        // dispatched afterwards.
        ttsPlay(text);
        // rc
        int rc = ServiceMath.getJsonInt(joResult, "rc");
        // With rc 0 the result is routed by service. With rc 4 the text goes to the command
        // matcher. Any other rc ends once the text has been spoken. For example, rc 0 with service
        // "weather" speaks the text and then reaches an empty handler, and a service name not
        // listed here is ignored.
        if (rc == 0) {
            // service
            String service = ServiceMath.getJsonString(joResult, "service");
            if ("map".equals(service)) {
                jsonMapResult(joResult);
            } else if ("weather".equals(service)) {
                jsonWeatherResult(joResult);
            } else if ("pm25".equals(service)) {
                jsonPm25Result(joResult);
            } else if ("telephone".equals(service)) {
                jsonTelephoneResult(joResult);
            } else if ("message".equals(service)) {
                jsonMessageResult(joResult);
            }
        } else if (rc == 4) {
            jsonUnknowService(text);
        }
    }

    /**
     * 解析iFly Map
     */
    private void jsonMapResult(JSONObject joResult) {
        // operation
        String operation = ServiceMath.getJsonString(joResult, "operation");
        // semantic.slots is read once and serves both operations below.
        JSONObject joSemantic = ServiceMath.getJsonObject(joResult, "semantic");
        JSONObject joSlots = ServiceMath.getJsonObject(joSemantic, "slots");
        if ("ROUTE".equals(operation)) {
            JSONObject joStartLoc = ServiceMath.getJsonObject(joSlots, "startLoc");
            String StartCity = ServiceMath.getJsonString(joStartLoc, "city");
            // CURRENT_CITY is replaced by HudApp.sCity. The same replacement happens again inside
            // locJson2Addr, so both the POI's city and its address string use the current city.
            if ("CURRENT_CITY".equals(StartCity)) {
                StartCity = HudApp.sCity;
            }
            String startAddr = locJson2Addr(joStartLoc);
            String startKeyword = ServiceMath.getJsonString(joStartLoc, "keyword");
            // IFlyPOI must be Parcelable or Serializable for the putExtra calls below to compile.
            IFlyPOI sPOI = new IFlyPOI(StartCity, startAddr, startKeyword);
            JSONObject joEndLoc = ServiceMath.getJsonObject(joSlots, "endLoc");
            String endCity = ServiceMath.getJsonString(joEndLoc, "city");
            if ("CURRENT_CITY".equals(endCity)) {
                endCity = HudApp.sCity;
            }
            String endAddr = locJson2Addr(joEndLoc);
            String endKeyword = ServiceMath.getJsonString(joEndLoc, "keyword");
            IFlyPOI ePOI = new IFlyPOI(endCity, endAddr, endKeyword);

            Intent intent = new Intent();
            intent.putExtra("SPoi", sPOI);
            intent.putExtra("EPoi", ePOI);
            postMsg(Constant.MSG_IFLY_ROUTE, intent);
        } else if ("POSITION".equals(operation)) {
            JSONObject joLocation = ServiceMath.getJsonObject(joSlots, "location");
            // Unlike ROUTE, no separate city is sent here, only the joined address and the
            // keyword.
            String addr = locJson2Addr(joLocation);
            String keyword = ServiceMath.getJsonString(joLocation, "keyword");
            Intent intent = new Intent();
            intent.putExtra("Address", addr);
            intent.putExtra("Keyword", keyword);
            postMsg(Constant.MSG_IFLY_POSITION, intent);
        } else {
            // UNSUPPORT_OPERATION
            LogUtils.i("Unknow POI");
        }
    }

    /**
     * 解析定位信息, 返回地址字符串.
     */
    private String locJson2Addr(JSONObject joLocation) {
        // keys
        String province = ServiceMath.getJsonString(joLocation, "province");
        String city = ServiceMath.getJsonString(joLocation, "city");
        String area = ServiceMath.getJsonString(joLocation, "area");
        String street = ServiceMath.getJsonString(joLocation, "street");
        String region = ServiceMath.getJsonString(joLocation, "region");
        String poi = ServiceMath.getJsonString(joLocation, "poi");

        String type = ServiceMath.getJsonString(joLocation, "type");

        if ("CURRENT_CITY".equals(city)) {
            city = HudApp.sCity;
        }
        if ("CURRENT_POI".equals(poi)) {
            // Current Location
        }

        // The parts are joined with no separators, from province down to poi. For example,
        // province "A", city "B" and poi "C" with the other parts empty give "ABC". What a missing
        // key contributes depends on ServiceMath.getJsonString.
        String addr = province + city + area + street + region + poi;
        LogUtils.i("Basic Location Adrr : " + addr);
        if ("LOC_BASIC".equals(type)) {
        }
        if ("LOC_POI".equals(type)) {
        }
        return addr;
    }

    /**
     * 解析iFly Weather
     */
    private void jsonWeatherResult(JSONObject joResult) {
        // not support
    }

    /**
     * 解析iFly PM25
     */
    private void jsonPm25Result(JSONObject joResult) {
        // not support
    }

    /**
     * 解析iFly Telephone
     */
    private void jsonTelephoneResult(JSONObject joResult) {
        // operation
        String operation = ServiceMath.getJsonString(joResult, "operation");
        JSONObject joSemantic = ServiceMath.getJsonObject(joResult, "semantic");
        JSONObject joSlots = ServiceMath.getJsonObject(joSemantic, "slots");
        // Only the CALL operation is handled; other telephone operations post nothing.
        if ("CALL".equals(operation)) {
            String name = ServiceMath.getJsonString(joSlots, "name");
            /* CAll_CODE */
            String code = ServiceMath.getJsonString(joSlots, "code");
            String category = ServiceMath.getJsonString(joSlots, "category");
            String tele = ServiceMath.getJsonString(joSlots, "teleOperator");
            if (TextUtils.isEmpty(code)) {
                // no number spoken, look it up by name
                code = PhoneBook.getPhoneNumberByName(mContext, name, category, tele);
            }
            Intent intent = new Intent();
            LogUtils.i("Call name : " + name + " code :" + code);
            intent.putExtra("Name", name);
            // Code is either the spoken number or whatever PhoneBook returned for the name, and
            // the name is sent in both cases.
            intent.putExtra("Code", code);
            postMsg(Constant.MSG_IFLY_CALL, intent);
        }
    }

    /**
     * 解析iFly Message
     */
    private void jsonMessageResult(JSONObject joResult) {
        // operation
        String operation = ServiceMath.getJsonString(joResult, "operation");
        JSONObject joSemantic = ServiceMath.getJsonObject(joResult, "semantic");
        JSONObject joSlots = ServiceMath.getJsonObject(joSemantic, "slots");
        // Unlike CALL, SEND does not look the name up in the phone book, so Code holds only a
        // number that was spoken.
        if ("SEND".equals(operation)) {
            /* SEND_MESSAGE */
            String name = ServiceMath.getJsonString(joSlots, "name");
            String code = ServiceMath.getJsonString(joSlots, "code");
            String content = ServiceMath.getJsonString(joSlots, "content");
            Intent intent = new Intent();
            intent.putExtra("Name", name);
            intent.putExtra("Code", code);
            intent.putExtra("Content", content);
            postMsg(Constant.MSG_IFLY_SEND_MSG, intent);
        } else if ("VIEW".equals(operation)) {
            /* VIEW_MESSAGE */
            LogUtils.i("View Message");
            // The category slot is forwarded unchanged under the "View" key.
            String view = ServiceMath.getJsonString(joSlots, "category");
            Intent intent = new Intent();
            intent.putExtra("View", view);
            postMsg(Constant.MSG_IFLY_VIEW_MSG, intent);
        }
    }

    /**
     * 解析iFly UnknowService: posts the first voice command whose phrase
     * appears in the answer text.
     */
    private void jsonUnknowService(final String result) {
        // values() returns the commands in declaration order, so when several phrases occur in the
        // text, the one declared earliest wins. The match is a case-sensitive substring test: if
        // one phrase is contained in another, the longer phrase must be declared first or the
        // shorter one will always match.
        for (VoiceCommand vcmd : VoiceCommand.values()) {
            if (result.contains(vcmd.getVoice())) {
                String command = vcmd.getCommand();
                Intent intent = new Intent();
                intent.putExtra("VCMD", command);
                postMsg(Constant.MSG_IFLY_VOICE_CMD, intent);
                // The loop stops at the first match, so each result posts at most one command.
                break;
            }
        }
    }

    /**
     * CONTACTS
     */
    public void asyncContacts() {
        LogUtils.i("Start Async Contacts");
        // The manager is kept only in this local variable. Its query result arrives in
        // mContactListener.
        final ContactManager mgr = ContactManager.createManager(mContext, mContactListener);
        mgr.asyncQueryAllContactsName();
    }

    private final ContactManager.ContactListener mContactListener = new ContactManager.ContactListener() {
        @Override
        public void onContactQueryFinish(final String contactInfos, final boolean changeFlag) {
            LogUtils.i("Change : " + changeFlag);
            Intent intent = new Intent();
            // AsyncResult is 0 when the lexicon upload was accepted, 1 when updateLexicon returned
            // an error code, and 2 when changeFlag is false and nothing is uploaded.
            if (changeFlag) {
                LogUtils.i("Info : " + contactInfos);
                // Upload Contacts
                mIat.setParameter("engine_type", "cloud");
                mIat.setParameter("text_encoding", "utf-8");
                // A ret of 0 only means the request was accepted. The upload's own outcome reaches
                // mLexiconListener, which just logs it, so AsyncResult 0 does not confirm that the
                // lexicon was updated.
                int ret = mIat.updateLexicon("contact", contactInfos, mLexiconListener);
                if (ret == 0) {
                    intent.putExtra("AsyncResult", 0);
                } else {
                    LogUtils.i("Async Error Code : " + ret);
                    intent.putExtra("AsyncResult", 1);
                }
            } else {
                intent.putExtra("AsyncResult", 2);
            }
            postMsg(Constant.MSG_IFLY_ASYNC_RESULT, intent);
        }
    };

    private final LexiconListener mLexiconListener = new LexiconListener() {
        @Override
        public void onLexiconUpdated(final String lexiconId, final SpeechError error) {
            if (error != null) {
                LogUtils.i(error.toString());
            } else {
                LogUtils.i("Async Success");
            }
        }
    };

    /**
     * Message
     */
    private void postMsg(int msg, Intent intent) {
        // The Message is only a carrier for EventBus and never passes through a Handler. EventBus
        // delivers it to every subscriber that takes a Message, so receivers must filter on what.
        // obj stays null when no Intent is given, as for MSG_IFLY_END.
        final Message message = new Message();
        message.what = msg;
        if (intent != null) {
            message.obj = intent;
        }
        EventBus.getDefault().post(message);
    }

}
