package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * A translatable text of the schema: the message key, the class that can supply the message, and
 * the default text written in the XML.
 */
public class NLSText {
    private String msgKey;
    private String msgClassName;
    private String defaultText;

    public NLSText() {}

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getMsgClassName() {
        return msgClassName;
    }

    public void setMsgClassName(String msgClassName) {
        this.msgClassName = msgClassName;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public void copyTo(NLSText text) {
        text.setMsgKey(msgKey);
        text.setMsgClassName(msgClassName);
        text.setDefaultText(defaultText);
    }
}
