package com.garrafen.support.jdplay.request;

/**
 * Marks a callback that wants the speaker's reply as raw text: JdPlayRequest hands it the text
 * unparsed instead of a JdplayEvent.
 */
public interface JdplayStringCallback extends AbsBaseJdPlayRequest.ICallBack<String> {
}
