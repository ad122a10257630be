/*
 * Event value pairing an int code with a payload, created only through the two static factories
 * because the constructor is private.
 */
package com.symezo.subjectonefour.event;

public class TaggedValue {
  int code;
  Object payload;

  private TaggedValue(int code, Object payload) {
    this.code = code;
    this.payload = payload;
  }

  public static TaggedValue ofCode(int code) {
    // The payload defaults to an empty string, not null, for code-only values.
    return new TaggedValue(code, "");
  }

  public static TaggedValue ofCodeAndPayload(int code, Object payload) {
    return new TaggedValue(code, payload);
  }

  public int getCode() {
    return code;
  }

  public Object getPayload() {
    return payload;
  }
}
