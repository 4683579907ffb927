/*
 * Defines four int constants that an IntDef annotation checks at compile time, plus a parser that
 * maps a raw int back to one of them.
 */
package nl.brabetor.app.views;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({AutoResetMode.UNDER, AutoResetMode.OVER, AutoResetMode.ALWAYS, AutoResetMode.NEVER})
public @interface AutoResetMode {

  int UNDER = 0;
  int OVER = 1;
  int ALWAYS = 2;
  int NEVER = 3;

  class Parser {
    public static @AutoResetMode int fromInt(int value) {
      switch (value) {
        case UNDER:
          return UNDER;
        case OVER:
          return OVER;
        case ALWAYS:
          return ALWAYS;
        case NEVER:
          return NEVER;
        // Any value outside 0 to 3, such as 7 or -1, falls back to UNDER.
        default:
          return UNDER;
      }
    }
  }
}
