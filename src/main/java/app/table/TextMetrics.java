package app.table;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

class TextMetrics {
   double width;
   float ascent;
   float descent;
   String text;

   /**
    * Measures the given text
    * @param text The text to measure
    * @param font The font in which the text is displayed
    * @param ctx The context in which the text is rendered
    */
   TextMetrics(String text, Font font, FontRenderContext ctx) {
      this.text = text;
      // TextLayout throws IllegalArgumentException for an empty string, so text must be non-empty.
      TextLayout textLayout = new TextLayout(text, font, ctx);
      // Width comes from the font's string bounds, while ascent and descent come from the layout.
      this.width = font.getStringBounds(this.text, ctx).getWidth();
      this.ascent = textLayout.getAscent();
      this.descent = textLayout.getDescent();
   }
}
