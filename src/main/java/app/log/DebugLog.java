/*
 * Console logging helpers with separate on/off switches and replaceable streams for normal and
 * error output. Both print methods write their arguments space-separated and end the line, and
 * arrays are expanded element by element.
 */
package app.log;

import java.io.PrintStream;
import java.lang.reflect.Array;

public class DebugLog {
  public static boolean outEnabled = true;
  public static boolean errEnabled = true;
  /**
   * Loop index kept in a static field and shared by print and printError.
   */
  private static int printIndex;
  public static PrintStream out = System.out;
  public static PrintStream err = System.err;

  /**
   * Recurses into nested arrays and puts a comma after every element, so new int[]{1,2} prints as
   * [1,2,] and an empty array prints as [].
   */
  private static void printValue(PrintStream stream, Object obj) {

    if (obj == null) {
      stream.print(obj);
      return;
    }
    if (obj.getClass().isArray()) {
      stream.print('[');
      for (int i = 0; i < Array.getLength(obj); i++) {
        printValue(stream, Array.get(obj, i));
        stream.print(',');
      }
      stream.print(']');
    } else {
      stream.print(obj);
    }

  }

  /**
   * With no arguments the loop body never runs, so not even a newline is written. Example:
   * print(new int[]{1,2}, "x") writes "[1,2,] x" followed by a newline.
   */
  public static void print(Object... objs) {
    if (!outEnabled) {
      return;
    }
    for (printIndex = 0; printIndex < objs.length; printIndex++) {
      printValue(out, objs[printIndex]);
      if (printIndex < objs.length - 1) {
        out.print(' ');
      } else {
        out.println();
      }
    }
  }

  public static void printError(Object... objs) {
    if (!errEnabled) {
      return;
    }
    for (printIndex = 0; printIndex < objs.length; printIndex++) {
      printValue(err, objs[printIndex]);
      if (printIndex < objs.length - 1) {
        err.print(' ');
      } else {
        err.println();
      }
    }
  }

  /**
   * The index counts frames of a stack captured here, so 0 is printStackAt itself and 1 is its
   * caller.
   */
  public static void printStackAt(int index) {
    StackTraceElement[] stackTraceElementArr = new Exception().getStackTrace();
    if (stackTraceElementArr.length > index) {
      err.println("\t=>at " + stackTraceElementArr[index]);
    } else {
      err.println("\t=!out range of stack[" + stackTraceElementArr.length + "]!");
    }
  }

}
