/*
 * Calls native Windows and C runtime functions through JNA and shows the results. Kernel32 and
 * StandardLib map their Java methods onto same-named native exports. main beeps through kernel32,
 * prints through the C library's printf, and prints a sine and four floating-point control words
 * through the synchronized C library instance. It then prints the user name, minimizes the
 * foreground window, and beeps a two-word Morse pattern through toMorseCode.
 */
package tools.test;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

/**
 * Some tests with JNA (Java Native Access).
 */
public class JNATest {
  
  /**
   * Access to the Windows kernel.
   */
  public static interface Kernel32 extends Library {
    /**
     * loadLibrary binds each method of this interface to the kernel32 export with the same name;
     * the library is loaded when the interface is first used.
     */
    Kernel32 INSTANCE = (Kernel32)Native.loadLibrary("kernel32",Kernel32.class);
    boolean Beep(int freq, int millsesconds);
    void Sleep(int milliseconds);
  }
  
  /**
   * Access to the C standard library (msvcrt on Windows).
   */
  public static interface StandardLib extends Library {
    StandardLib INSTANCE = (StandardLib)Native.loadLibrary(Platform.isWindows() ? "msvcrt" : "c",StandardLib.class);
    /**
     * synchronizedLibrary wraps INSTANCE so that calls through SYNC_INSTANCE are serialized on one
     * lock.
     */
    StandardLib SYNC_INSTANCE = (StandardLib)Native.synchronizedLibrary(INSTANCE);
    /**
     * _MCW_RC is the mask that selects the rounding-control bits; each _RC_ value below is written
     * under that mask.
     */
    int _MCW_RC=0x0300;             /* Rounding Control */
    int _RC_CHOP=0x0300;            /* chop */
    int _RC_UP=0x0200;              /* round up (toward +infinity) */
    int _RC_DOWN=0x0100;            /* round down (toward -infinity) */
    int _RC_NEAR=0x0000;            /* round to nearest */
    int _controlfp(int number, int precision);
    int _control87(int number, int precision);
    int _control87_2(double number, int precision);
    void printf(String format, Object... args);
    double cos(double x);
    double sin(double x);
  }
  
  /**
   * Transforms a letter into a morse signal.
   * @param letter The letter.
   * @throws Exception 
   */
  private static void toMorseCode(String letter) throws Exception {
    // Each byte of the letter gives one 1200 Hz beep: 50 ms for '.', 150 ms for any other byte,
    // then a 50 ms gap. For example ".-" gives a 50 ms beep, a gap, a 150 ms beep and a gap.
    byte[] bytes = letter.getBytes();
    for (byte b : bytes) {
      Kernel32.INSTANCE.Beep(1200,(b=='.') ? 50 : 150);
      Thread.sleep(50);
    }
  }
  
  /**
   * Starts the test.
   * @param args Command line arguments.
   * @throws InterruptedException
   * @throws Exception
   */
  public static void main(String[] args) throws InterruptedException, Exception {
    Kernel32.INSTANCE.Beep(698,500);
    Kernel32.INSTANCE.Sleep(500);
    Kernel32.INSTANCE.Beep(698,500);
    StandardLib.INSTANCE.printf("Hello, World\n");
    for (int i = 0;i < args.length;i++) {
      StandardLib.INSTANCE.printf("Argument %d: %s\n", i, args[i]);
    }
    System.out.println(StandardLib.SYNC_INSTANCE.sin(Math.PI/4));
    double x=1.0, y=10.0;
    // The mask limits the change to the rounding bits, and the returned control word is printed
    // before the quotient, which Java computes itself.
    int state=StandardLib.SYNC_INSTANCE._control87(StandardLib._RC_UP,StandardLib._MCW_RC);
    System.out.println(state+":"+(x/y));
    state=StandardLib.SYNC_INSTANCE._control87(StandardLib._RC_DOWN,StandardLib._MCW_RC);
    System.out.println(state+":"+(x/y));
    // _controlfp gets the same requests as _control87 above, so the two calls' returned words can
    // be compared.
    state=StandardLib.SYNC_INSTANCE._controlfp(StandardLib._RC_UP,StandardLib._MCW_RC);
    System.out.println(state+":"+(x/y));
    state=StandardLib.SYNC_INSTANCE._controlfp(StandardLib._RC_DOWN,StandardLib._MCW_RC);
    System.out.println(state+":"+(x/y));
    System.out.println(Advapi32Util.getUserName());
    User32 user32=(User32)Native.loadLibrary("user32",User32.class);
    HWND fgHwnd=user32.GetForegroundWindow();
    // The Win32 CloseWindow minimizes the window returned by GetForegroundWindow; it does not
    // destroy it.
    user32.CloseWindow(fgHwnd);
    
    // Each inner array is one word and each string is one letter's dots and dashes; letters are
    // followed by 150 ms of silence and words by 350 ms.
    String[][] helloWorld={{"....",".",".-..",".-..","---"},{".--","---",".-.",".-..","-.."}};
    for (String[] word : helloWorld) {
      for (String letter : word) {
        toMorseCode(letter);
        Thread.sleep(150);
      }
      Thread.sleep(350);
    }
  }
}
