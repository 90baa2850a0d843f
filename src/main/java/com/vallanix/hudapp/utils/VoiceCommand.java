package com.vallanix.hudapp.utils;

/**
 * Each command has two phrases, so mapping a command back to a phrase is not unique. CMD_SELECT0_0
 * maps to "Sel_0" and the rest follow the same numbering.
 */
public enum VoiceCommand {

    CMD_OK_0("确定", "OK"),
    CMD_OK_1("好", "OK"),
    CMD_CANCEL_0("取消", "Cancel"),
    CMD_CANCEL_1("放弃", "Cancel"),
    CMD_SELECT0_0("第零个", "Sel_0"),
    CMD_SELECT1_0("第一个", "Sel_1"),
    CMD_SELECT2_0("第二个", "Sel_2"),
    CMD_SELECT3_0("第三个", "Sel_3"),
    CMD_SELECT4_0("第四个", "Sel_4"),
    CMD_SELECT5_0("第五个", "Sel_5"),
    CMD_SELECT6_0("第六个", "Sel_6"),
    CMD_SELECT7_0("第七个", "Sel_7"),
    CMD_SELECT8_0("第八个", "Sel_8"),
    CMD_SELECT9_0("第九个", "Sel_9"),
    CMD_SELECT10_0("第十个", "Sel_10");

    /**
     * 语音词条
     */
    private final String mVoice;

    /**
     * 车机回调指令
     */
    private final String mCommand;

    /**
     * Constructor of VoiceCommand
     *
     * @param voice   ：语音词条
     * @param command ：车机回调指令
     */
    VoiceCommand(final String voice, final String command) {
        mVoice = voice;
        mCommand = command;
    }

    /**
     * Return the voice of VoiceCommand.
     *
     * @return : voice of VoiceCommand
     */
    public String getVoice() {
        return mVoice;
    }

    /**
     * Return the command of VoiceCommand.
     *
     * @return : command of VoiceCommand
     */
    public String getCommand() {
        return mCommand;
    }
}
