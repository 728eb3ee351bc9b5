/*
 * Draws and measures text in bitmap fonts. loadFonts reads six fonts, each a glyph sprite sheet
 * with its data file and an N by N kerning byte table, and setFont picks one by copying its
 * charset, sheet, line height and spacings into the instance. Drawing (drawText, drawString) and
 * measuring (stringWidth) step through a string the same way: a kerning offset for each character
 * pair, then the glyph frame width plus charSpacing. drawWrapped splits text into words and
 * newline pieces, nextLineStart packs them into lines, and one of four line drawers places each
 * line. Passing a null Graphics only measures. The fonts, the kerning tables and currentFont are
 * static and shared by all instances, and loadFonts must run before setFont.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class  TextRenderer
{
  /**
   * Because this is static, the font last chosen by setFont on any instance decides which kerning
   * table every instance reads, while charset and font belong to each instance.
   */
  private static int currentFont = 0;
  
  private static SpriteSheet[] fonts;
  
  private static String[] imagePaths = new String[6];
  static
  { imagePaths[0] = "/large.png"; imagePaths[1] = "/largeselected.png";  
    imagePaths[2] = "/medium.png"; imagePaths[3] = "/score.png";
    imagePaths[4] = "/body_text.png";
    imagePaths[5] = "/menu_unselected.png";
  }
  private static String[] dataPaths = new String[6];
  static
  { dataPaths[0] = "/large.dat";   dataPaths[1] = "/largeselected.dat";
    dataPaths[2] = "/medium.dat"; dataPaths[3] = "/score.dat";
    dataPaths[4] = "/body_text.dat";
    dataPaths[5] = "/menu_unselected.dat";
  }
  private static String[] kerningPaths = new String[6];
  static
  { kerningPaths[0] = "/large.ker";  kerningPaths[1] = "/largeselected.ker";
    kerningPaths[2] = "/medium.ker"; kerningPaths[3] = "/score.ker";
    kerningPaths[4] = "/body_text.ker";
    kerningPaths[5] = "/menu_unselected.ker"; 
  }
 
  private static boolean[] kerningEnabled = new boolean[6];
  static
  { kerningEnabled[0] = true; kerningEnabled[1] = true; kerningEnabled[2] = true; kerningEnabled[3] = true; kerningEnabled[4] = true;
    kerningEnabled[5] = true; }
  private static int[] wordSpacings = new int[6];
  static
  { wordSpacings[0] = 5; wordSpacings[1] = 5; wordSpacings[2] = 5; wordSpacings[3] = 5; wordSpacings[4] = 5; wordSpacings[5] = 5; }

  private static String[] alphabetNames = new String[6];
  static
  { alphabetNames[0] = "alphabet.txt"; alphabetNames[1] = "alphabet.txt"; alphabetNames[2] = "alphabet.txt";
      alphabetNames[3] = "alphabet_score.txt"; alphabetNames[4] = "alphabet.txt"; 
      alphabetNames[5] = "alphabet.txt"; }
  
  /**
   * There is one slot per font, filled by this instance's loadFont from charsetStrings, so setFont
   * finds a charset only after this instance has run loadFonts.
   */
  private String[] charsets = new String[alphabetNames.length];
  
  private static int[] charSpacings = new int[6];

  /**
   * A character's position in its string is its glyph frame index and its row and column in the
   * kerning table. A character that is not listed draws nothing and has zero width, and font 3
   * lists only digits and '$'.
   */
  private static String[] charsetStrings = {
      "0123456789',()/?.:!+-#%$@\u00a9\u00baABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00a3_|<>\"\\\u00e7\u00bf\u00fc\u00e1\u00ec\u00ed\u00e9\u00e4\u00c0\u00dc\u00e0\u00f3\u00fa\u00f6;\u00f9\u00f1\u00e8\u00f4\u00ea\u2019\u00a1\u00c7\u00df\u00d6\u00ef\u00c4\u2013\u0153&",
      "0123456789',()/?.:!+-#%$@\u00a9\u00baABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00a3_|<>\"\\\u00e7\u00bf\u00fc\u00e1\u00ec\u00ed\u00e9\u00e4\u00c0\u00dc\u00e0\u00f3\u00fa\u00f6;\u00f9\u00f1\u00e8\u00f4\u00ea\u2019\u00a1\u00c7\u00df\u00d6\u00ef\u00c4\u2013\u0153&",
      "0123456789',()/?.:!+-#%$@\u00a9\u00baABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00a3_|<>\"\\\u00e7\u00bf\u00fc\u00e1\u00ec\u00ed\u00e9\u00e4\u00c0\u00dc\u00e0\u00f3\u00fa\u00f6;\u00f9\u00f1\u00e8\u00f4\u00ea\u2019\u00a1\u00c7\u00df\u00d6\u00ef\u00c4\u2013\u0153&",
      "0123456789$",
      "0123456789',()/?.:!+-#%$@\u00a9\u00baABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00a3_|<>\"\\\u00e7\u00bf\u00fc\u00e1\u00ec\u00ed\u00e9\u00e4\u00c0\u00dc\u00e0\u00f3\u00fa\u00f6;\u00f9\u00f1\u00e8\u00f4\u00ea\u2019\u00a1\u00c7\u00df\u00d6\u00ef\u00c4\u2013\u0153&",
      "0123456789',()/?.:!+-#%$@\u00a9\u00baABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz\u00a3_|<>\"\\\u00e7\u00bf\u00fc\u00e1\u00ec\u00ed\u00e9\u00e4\u00c0\u00dc\u00e0\u00f3\u00fa\u00f6;\u00f9\u00f1\u00e8\u00f4\u00ea\u2019\u00a1\u00c7\u00df\u00d6\u00ef\u00c4\u2013\u0153&"};
  
  /**
   * This is indexed by font, then left character index, then right character index, and the byte
   * found is added to x between that pair.
   */
  private static byte[][][] kerningTables = null;


  private int charSpacing = 0;

  private SpriteSheet font;
  private int wordSpacing = 0;
  int lineHeight = 0;
  private String charset = null;

  public TextRenderer()
  {
  }

  final int drawCentered(Graphics g, String s, int y, int totalWidth)
  {
    // For example, a totalWidth of 240 and a 100-pixel string give x = 70.
    int x = (totalWidth - stringWidth(s)) / 2;
    return drawString(g, s, x, y);
  }

  final int drawWrapped(Graphics g, String s, int x, int y, int rights, int bottom, int alignment)
  {
    int width = rights - x;
    char c;

    // split the string into words and line breaks
    Vector<String> stringpieces = new Vector<String>();
    String currentPiece = "";
    int endpos = s.length();
    int i;
    for (i = 0; i < s.length(); i++)
    {
      c = s.charAt(i);
      // A newline as the very last character fails the i < endpos - 1 test, so it is kept in the
      // word, and drawChar gives it zero width.
      if ((i < (endpos - 1)) && (s.substring(i, i + 1)).equals("\n"))
      {
        stringpieces.addElement(currentPiece);
        stringpieces.addElement("\n");
        currentPiece = "";
      }
      else
      {
        if (c != ' ')
        {
          currentPiece += c;
        }
        else
        {
          // Runs of spaces collapse because an empty piece is never added here.
          if (!(currentPiece).equals(""))
          {
            stringpieces.addElement(currentPiece);
            currentPiece = "";
          }
        }
      }
    }
    // The loop always ends with i equal to endpos, so the last piece is always added, even an
    // empty one after a trailing space.
    if (i >= endpos)
    {
      stringpieces.addElement(currentPiece);
    }


    int currentpos = 0;
    boolean done = false;
    int linePos = y;
    try
    {
      while (!done)
      {
        int lastpos = currentpos;
        currentpos = nextLineStart(stringpieces, width, currentpos);  // index after the words that fit on this line
        // Drawing stops when nextLineStart makes no progress, which happens only at the end of the
        // list, or when the next line would pass bottom; text beyond bottom is dropped.
        if (currentpos == lastpos || ((linePos + lineHeight) > bottom))
          done = true;
        else
        {
          if (g != null)  // if the g param is null, the call is just for the line count
          {
            if (alignment == 0)         // left
              drawLinesLeft(g, stringpieces, lastpos, currentpos, x, linePos);
            else if (alignment == 2)    // centered
              drawLinesCentered(g, stringpieces, lastpos, currentpos, x, linePos, width);
            else if (alignment == 1)    // justified
              drawLinesJustified(g, stringpieces, lastpos, currentpos, x, linePos, width);
            else if (alignment == 3)    // right
              drawLinesRight(g, stringpieces, lastpos, currentpos, rights, linePos);
          }
          linePos += lineHeight;
        }
      }
    }
    catch (Exception innersomething)
    {
      System.out.println("exception in drawWrappedString: " + innersomething);
    }

    // linePos is y plus lineHeight for each line drawn, so a call with a null g returns where the
    // text would end.
    return linePos;
  }

  // returns the index after the last word, starting at 'lastpos', that fits on one line of the given width

  private int nextLineStart(Vector<String> stringpieces, int width, int lastpos)
  {
    // Each word costs its width plus wordSpacing, the last one included. With width 100, spacing 5
    // and three 40-pixel words, the total goes 45, 90, then 135, so the line takes two words.
    int x = 0;        // start position
    int currentpos = lastpos;
    for (int i = lastpos; i < stringpieces.size(); i++)
    {
      String word = stringpieces.elementAt(i);

      if (word.equals("\n"))     // newline - so bail and set last pos
      {
        // The newline piece is counted into this line, so the drawers skip it and the next line
        // starts after it.
        currentpos++;
        return currentpos;
      }

      x += stringWidth(word) + wordSpacing;
      if (x > width)
      {
        // A word wider than the whole line still gets a line to itself, so drawWrapped always
        // moves forward.
        if (currentpos == lastpos)  // force at least one on a line
          currentpos = currentpos + 1;
        return currentpos;
      }
      currentpos++;
    }
    return currentpos;
  }


  private void drawLinesLeft(Graphics g, Vector<String> stringpieces, int lpos, int npos, int x, int y)
  {
    for (int i = lpos; i < npos; i++)
    {
      String wordPiece = stringpieces.elementAt(i);
      if (!wordPiece.equals("\n"))
      {
        x = drawText(g, wordPiece, x, y);
        if (i < (npos - 1))
          x += wordSpacing;
      }
    }
  }

  private void drawLinesCentered(Graphics g, Vector<String> stringpieces, int lpos, int npos, int x, int y, int width)
  {
    String wordPiece;
    int i, lineWidth = 0;
    for (i = lpos; i < npos; i++)
    {
      wordPiece = stringpieces.elementAt(i);
      if (!wordPiece.equals("\n"))
      {
        // The line is measured as it is drawn below: word widths plus wordSpacing between two
        // words, with none after the last word or before a newline.
        lineWidth += stringWidth(wordPiece);
        if (i < (npos - 1))
        {
          if (npos - lpos > 1)   // more than one word on this line?
          {
            String nextwordPiece = stringpieces.elementAt(i + 1);
            if (!nextwordPiece.equals("\n"))
              lineWidth += wordSpacing;
          }
        }
      }
    }

    // With width 100 and a 60-pixel line the text starts 20 pixels in, and a line wider than width
    // starts left of x.
    x += ((width - lineWidth) / 2);
    int xx;
    for (i = lpos; i < npos; i++)
    {
      wordPiece = stringpieces.elementAt(i);
      if (!wordPiece.equals("\n"))
      {
        xx = drawText(g, wordPiece, x, y);
        if (i < (npos - 1))
        {
          if (npos - lpos > 1)
            xx += wordSpacing;
        }
        x = xx;
      }
    }
  }

  private void drawLinesRight(Graphics g, Vector<String> stringpieces, int lpos, int npos, int x, int y)
  {
    String wordPiece;
    int i, lineWidth = 0;
    for (i = lpos; i < npos; i++)
    {
      wordPiece = stringpieces.elementAt(i);
      if (!wordPiece.equals("\n"))
      {
        lineWidth += stringWidth(wordPiece);
        if (i < (npos - 1))
        {
          if (npos - lpos > 1)   // more than one word on this line?
          {
            String nextwordPiece = stringpieces.elementAt(i + 1);
            if (!nextwordPiece.equals("\n"))
              lineWidth += wordSpacing;
          }
        }
      }
    }

    // Here x is the right edge passed in as rights, so the line ends exactly there.
    x -= lineWidth;

    int xx;
    for (i = lpos; i < npos; i++)
    {
      wordPiece = stringpieces.elementAt(i);
      if (!wordPiece.equals("\n"))
      {
        xx = drawText(g, wordPiece, x, y);
        if (i < (npos - 1))
        {
          if (npos - lpos > 1)
            xx += wordSpacing;
        }
        x = xx;
      }
    }
  }

  private void drawLinesJustified(Graphics g, Vector<String> stringpieces, int lpos, int npos, int x, int y, int width)
  {
    // A line that ends at an explicit break justifies the words before it.
    if (npos - lpos > 1 && stringpieces.elementAt(npos - 1).equals("\n"))
      npos--;
    int i, lineWidth = 0;
    int wordsonline = (npos - lpos);
    for (i = lpos; i < npos; i++)
    {
      String wordPiece = stringpieces.elementAt(i);
      lineWidth += stringWidth(wordPiece);

      if (i < (npos - 1))
        lineWidth += wordSpacing;
    }

    // extra space per gap, in hundredths of a pixel
    int eachSpace = 0;
    // Slack is spread over the gaps in hundredths of a pixel. With width 100 and three 20-pixel
    // words at spacing 5, lineWidth is 70, so each of the 2 gaps gets 1500, which is 15 pixels.
    if ( (width-lineWidth)>0 && wordsonline > 1)
      eachSpace = ((width - lineWidth) * 100) / (wordsonline - 1);

    // xx holds x times 100, and drawText works in whole pixels, so its result is scaled up again.
    int xx = x * 100;
    String wordPiece;
    for (i = lpos; i < npos; i++)
    {
      wordPiece = stringpieces.elementAt(i);

      if (i == npos- 1 && wordsonline > 1)   // right justify the last word
      {
        System.out.println("right justified last word which is: " + wordPiece);
        // The last word is placed by its width against x + width, so rounding in the gaps cannot
        // leave the line's end ragged.
        xx = (x + width) - stringWidth(wordPiece);
        drawText(g, wordPiece, xx, y);
      }
      else
        xx = drawText(g, wordPiece, xx/100, y) * 100;

      if (i < (npos - 1))
        xx += (wordSpacing * 100) + eachSpace;
    }
  }

  private int drawText(Graphics g, String s, int x, int y)
  {
    int sx = 0;
    int thisX = x;
    for (int i = 0; i < s.length(); i++)
    {
      // The pair offset goes before the glyph and uses the previous and current characters'
      // indices; if either is missing from the charset, no offset applies.
      if (kerningEnabled[currentFont])
      {
        if (i > 0)
        {
          int leftIndex = charset.indexOf(s.charAt(i - 1));
          int rightIndex = charset.indexOf(s.charAt(i));
          if (leftIndex >= 0 && rightIndex >= 0)
            thisX += kerningTables[currentFont][leftIndex][rightIndex];
        }
      }
      thisX += drawChar(g, s.charAt(i), thisX, y);
    }

    sx = thisX - x;
    // This returns the x just past the last glyph, not the width.
    return x + sx;
  }

  private int drawChar(Graphics g, char ch, int x, int y)
  {
    int p = 0;
    try
    {
      // A newline has zero width, a space is not drawn and advances by wordSpacing, and a
      // character not in the charset advances by 0.
      if (ch == '\n')
        return p;

      if (ch != ' ')
      {
        int m = charset.indexOf(ch);    // returns the index of the character in the charset text.
        if (m != -1)
        {
          p = font.getFrameWidth(m) + charSpacing;

          // With a null g only the advance is returned, which lets stringWidth measure by the same
          // rules as drawing.
          if (g != null)
            font.draw(g, m, x, y, false);
          else
            return p;
        }
      }
      else
        return wordSpacing;

    }
    catch (Exception e)
    {
      // On failure the advance computed so far is still returned, so the caller's x keeps moving.
      System.out.println("exception in  drawChar2 for char '" + ch + "' :" + e);
    }
    return p;
  }

  public final int stringWidth(String s)
  {
    int x = 0;
    for (int i = 0; i < s.length(); i++)
    {
      char a = s.charAt(i);
      if (kerningEnabled[currentFont])
      {
        if (i > 0)
        {
          int leftIndex = charset.indexOf(s.charAt(i - 1));
          int rightIndex = charset.indexOf(s.charAt(i));
          if (leftIndex >= 0 && rightIndex >= 0)
            x += kerningTables[currentFont][leftIndex][rightIndex];
        }
      }
       // Kerning and advances here match drawText and drawString, so a measured width equals the
       // drawn one.
       x += drawChar(null, a, 0, 0);
    }
    return x;
  }

  final void setFont(int fno)
  {
    // zanchor records the last step reached, so the printed message shows which lookup failed.
    int zanchor = 0;
    try
    {
      zanchor = 1;
      charset = charsets[fno];
      zanchor = 2;
      font = fonts[fno];
      zanchor = 3;
      lineHeight = font.maxBaseHeight(0);
      zanchor = 4;
      wordSpacing = wordSpacings[fno];
      charSpacing = charSpacings[fno];
      // currentFont is set last, so a failure partway through keeps the previous font index while
      // some instance fields have already changed.
      currentFont = fno;
    }
    catch (Exception e)
    {
      System.out.println("exception " + zanchor + " in setfont " + fno + " : " + e);
    }
  }

  final void loadFonts(int palettegroup, int animationFrameNo)
  {
    System.out.println("loading fonts");

    // Every call makes new static arrays, so all six fonts are reloaded for every instance, and a
    // font that fails stays null while the rest still load.
    fonts = new SpriteSheet[imagePaths.length];
    kerningTables = new byte[imagePaths.length][][];
    for (int i = 0; i < fonts.length; i++)
    {
      try
      {
        loadFont(i, palettegroup, animationFrameNo);
      }
      catch (Exception e)
      {
        System.out.println("exception loading font " + i);
        System.out.println("filename: " + imagePaths[i]);
      }
    }
  }

  private void loadFont(int fontNo, int palettegroup, int aframe)
  {
      try
      {

    if (fonts != null && fonts[fontNo] == null)
    {
      charsets[fontNo] = charsetStrings[fontNo];

      String imageFilename = imagePaths[fontNo];
      String dataFilename = dataPaths[fontNo];
      Image i = loadImage(imageFilename);
        DataInputStream is = openResource(dataFilename);
        
        SpriteSheet font = new SpriteSheet();
        font.setPrimaryImage(0, i);
        font.load(is);
        fonts[fontNo] = font;
        if (kerningEnabled[fontNo])
        {
          is = openResource(kerningPaths[fontNo]);
          try
          {
            // A .ker file holds an int count N followed by N*N bytes, with rows by left character
            // index and columns by right.
            int kerningCount = is.readInt();
            kerningTables[fontNo] = new byte[kerningCount][kerningCount];
            for (int a = 0; a < kerningCount; a++)
            {
              for (int b = 0; b < kerningCount; b++)
              {
                kerningTables[fontNo][a][b] = is.readByte();
              }
            }
            is.close();
          }
          catch (Throwable e)
          {
            // A kerning failure is only printed, and the glyph sheet stays loaded.
            System.out.println("failed to load kerning pairs for " + kerningPaths[fontNo] + " " + e);
          }
        }
    }
	  }
      catch (Exception e)
      {

        System.out.println("exception in  loadFont(" + fontNo + ", " + palettegroup + ", " + aframe);

      }
  }

  private static DataInputStream openResource(String s)
  {
    // The paths begin with '/', so getResourceAsStream resolves them from the resource root.
    return new DataInputStream(s.getClass().getResourceAsStream(s));
  }

  private static Image loadImage(String s)
  {
    Image image = null;
    try
    {
        image = Image.createImage(s);
    }
    catch (Throwable e)
    {
      System.out.println("exception loading image " + s + " :" + e );
    }
    // When the image cannot be created, null is returned and no exception reaches the caller.
    return image;
  }
  
  /**
   * Returns the width of the string that was drawn.
   */
  protected final int drawString(Graphics g, String msg, int x, int y)
  {
    // This uses the same per-character advance as drawText, but returns the width instead of the
    // end x.
    int xx = 0;
    int thisX = x;
    for (int i = 0; i < msg.length(); i++)
    {
      char c = msg.charAt(i);

      if (kerningEnabled[currentFont])
      {
        if (i>0)
        {
          int leftIndex = charset.indexOf(msg.charAt(i-1));
          int rightIndex = charset.indexOf(c);
          if (leftIndex >= 0 && rightIndex >= 0)
            thisX += kerningTables[currentFont][leftIndex][rightIndex];
        }
      }
      
      xx = drawChar(g, c, thisX, y);
      thisX += xx;
    }

    return thisX - x;
  }
}
