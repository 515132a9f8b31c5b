package com.ralnoro.searchsas.exception;

/**
 * Exception signalling that an invalid rule definition has been found.
 *
 */
public class InvalidRuleDefExcepn extends Exception {
  /**
	 * <code>serialVersionUID</code>
	 */
	private static final long serialVersionUID = -2292521882147111168L;

/**
   * Creates a new instance of InvalidRuleDefExcepn
   */
  public InvalidRuleDefExcepn() {
  }


  /**
   * Creates a new instance of InvalidRuleDefExcepn
   *
   * @param message exception message
   * @param cause exception that caused this exception to be thrown
   */
  public InvalidRuleDefExcepn(String message, Throwable cause) {
    // Keeps the cause so its stack trace is reported together with this exception.
    super (message,cause);
  }

  /**
   * Creates a new instance of InvalidRuleDefExcepn
   *
   * @param message exception message
   */
  public InvalidRuleDefExcepn(String message) {
    super(message);
  }


  /**
   * Creates a new instance of InvalidRuleDefExcepn
   *
   * @param cause exception that caused this exception to be thrown.
   */
  public InvalidRuleDefExcepn(Throwable cause) {
    // As with Throwable, the detail message becomes the cause's toString() when the cause is
    // non-null, and null otherwise.
    super (cause);
  }

}
