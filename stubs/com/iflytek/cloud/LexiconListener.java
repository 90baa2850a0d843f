// Stand-in for the iFlytek speech cloud SDK (can't be had): user-lexicon upload callback.
package com.iflytek.cloud;

public interface LexiconListener {
    void onLexiconUpdated(String lexiconId, SpeechError error);
}
