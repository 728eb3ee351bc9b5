/**
 * Writes each message to standard output regardless of the level passed; nothing is filtered or
 * labelled.
 */
public final class Logger {
   private static int verbosity  = 0;
   private static String[] labels;

   static {
      int[][] palette = new int[][]{new int[3], {255, 255, 0}, {0, 255, 255}, {255, 255, 255}};
      labels = new String[15];
   }

   public static void log(int level, String text) {
   	  System.out.println(text);
   }
}
