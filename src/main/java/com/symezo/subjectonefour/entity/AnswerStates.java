/*
 * Serializable holder for a pair of integer states, an old one and a new one, each set and read on
 * its own; both start at 0.
 */
package com.symezo.subjectonefour.entity;

import java.io.Serializable;

public class AnswerStates implements Serializable {
  private static final long serialVersionUID = 1L;

  private int newState;
  private int oldState;

  public int getNewState() {
    return newState;
  }

  public int getOldState() {
    return oldState;
  }

  public void setNewState(int newState) {
    this.newState = newState;
  }

  public void setOldState(int oldState) {
    this.oldState = oldState;
  }
}
