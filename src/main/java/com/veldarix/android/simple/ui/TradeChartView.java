/*
 * Draws one of four canvas charts of buy and sell amounts for the current stock, and for two of
 * them also fills container with a header row and a list. requestPage sends a request for the
 * current AppContext.chartType. showError is the only caller of the read*Config methods: they
 * replace the shared AppContext.data table and reset the column-index fields, and onDataReady
 * passes on to onAfterResponse, which rebuilds the list. onDraw then dispatches on chartType. Each
 * draw method pads short server data with a built-in table and may rewrite the index fields, so
 * the draw and list code both depend on the last response and on each other.
 */
package com.veldarix.android.simple.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldarix.android.simple.app.AppContext;
import com.veldarix.android.simple.app.AppUtils;
import com.veldarix.android.simple.app.LinkRequest;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.base.PageContext;
import com.veldarix.android.simple.tool.CanvasWrapper;
import com.veldarix.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws one of four trade charts chosen by AppContext.chartType (1996 to 1999), each fed by
 * action 44330 to 44333 in the same order. For 1998 and 1999 a header row and a list are also
 * placed in container. This mapping is repeated in requestPage, handleFinish, showError and
 * onDraw and must stay in step.
 */
public class TradeChartView extends BaseChartView {

    /**
     * Passes nulls and zero to the superclass and leaves container null; only the four-argument
     * constructor creates it.
     */
    protected TradeChartView() {
        super(null, null, 0, null);
    }

    /**
     * container is tied to the activity here; its children are replaced on every populateList
     * call, so callers may attach it once and keep the reference.
     */
    public TradeChartView(android.app.Activity activity, View parent, int pageId, PageContext rect) {
        super(activity, parent, pageId, rect);
        container = new LinearLayout(activity);
    }

    /**
     * Holds the header row followed by the list for actions 44332 and 44333; populateList clears
     * it before adding either.
     */
    public LinearLayout container;

    // 报表1用
    private int stockCodeIndex;
    /**
     * Column in each data row whose text becomes the legend label of that row's pie slot.
     */
    private int captionIndex;
    private int directionIndex;// 买入时为“B”，卖出时为“S”。
    /**
     * Amount column, shared by the pie chart and the 44332 bar chart and list; readPieConfig and
     * readDateConfig set it from the response, and the fallback paths force it to 2.
     */
    int priceIndex;
    /**
     * Column holding a slot number from 1 to 8; drawPieChart uses it as the colour and legend
     * index (flag minus 1) and counts flags below 5 as the left total and the rest as the right
     * total.
     */
    private int flagIndex;

    // 报表2用
    private int timeIndex;
    /**
     * buyIndex and sellIndex are shared by the 44331 and 44333 charts; the fallback paths reset
     * them to 2 and 3 when the default table is used.
     */
    private int buyIndex;
    private int sellIndex;

    /**
     * Date column, set only by readDateConfig and readDateTradeConfig and read only when building
     * the list rows and header.
     */
    int dateIndex;

    /**
     * Rebuilt on every populateList call as one map per data row, keyed by the text-view names
     * that createItemView fills.
     */
    List items;

    /**
     * Without server data, a built-in eight-row table is used with its own column numbers. Each
     * row's amount becomes a whole-number percent of the grand total, stored at slot flag-1, then
     * turned into degrees. Slices are drawn clockwise from the top, and the legend below pairs
     * slot k with slot k+4. An unparsable number or a flag outside 1 to 8 throws, and onDraw
     * discards the exception.
     */
    private synchronized void drawPieChart(CanvasWrapper g) {

        int j;
        String result[][] = AppContext.data;

        if (result == null || result.length < 0) {
            result = new String[][] {
                    { "\u80A1\u7968\u4EE3\u7801", "\u8BF4\u660E", "\u4E70\u5356\u65B9\u5411",
                            "\u91D1\u989D", "\u6807\u8BC6" },
                    { "000000", "\u4E70\u516550-200\u4E07", "B", "0", "2" },
                    { "000000", "\u5356\u51FA50-200\u4E07", "S", "0", "6" },
                    { "000000", "\u4E70\u516550\u4E07\u4EE5\u4E0B", "B", "0", "1" },
                    { "000000", "\u5356\u51FA50\u4E07\u4EE5\u4E0B", "S", "0", "5" },
                    { "000000", "\u4E70\u5165200-500\u4E07", "B", "0", "3" },
                    { "000000", "\u4E70\u5165500\u4E07\u4EE5\u4E0A", "S", "0", "4" },
                    { "000000", "\u5356\u51FA200-500\u4E07", "S", "0", "7" },
                    { "000000", "\u5356\u51FA500\u4E07\u4EE5\u4E0A", "S", "0", "8" } };
            captionIndex = 1;
            priceIndex = 3;
            flagIndex = 4;
        }

        prepareChart();

        int colh = getLineHeight() + 6;

        int lineh = Math.min(5 * colh, getContentHeight() / 2);
        // Text and pie top move up as the view scrolls, since the scroll offset is subtracted from
        // a 3-pixel margin.
        int padding = 3 - getScrollOffset();
        // Leaves eight line heights below the pie for the legend box.
        int pieheight = chartArea.height() - 8 * colh;
        // piepos is never written, so its sum is zero and maxPieHeight equals the content height.
        int piepos[] = new int[3];
        // Indexed by flag minus 1: entries 0 to 3 colour the slots counted in the left total,
        // entries 4 to 7 those counted in the right total.
        int piecolors[] = new int[] {
                0xFF7F7F,
                0xF53F3F,
                0xE42121,
                0x9D0C0C,
                0x77ED78,
                0x2FCB30,
                0x0E980F,
                0x09750A
        };
        int maxPieHeight = getContentHeight() - (piepos[2] + piepos[0] + piepos[1]);
        pieheight = pieheight < maxPieHeight ? pieheight : maxPieHeight;
        // Despite its name this is the pie's left x, chosen so the square is centred; for a
        // 480-wide area and a 200-high pie it is 140, giving a box from 140 to 340.
        int piewidth = chartArea.width()/2 - pieheight/2;
        float value;
        float colorValues[] = new float[8];
        float mainAllValue=0;
        float forAllValue=0;
        float toAllValue=0;


        for (j = 0; j < colorValues.length; j++) {
            colorValues[j] = 0;
        }
        // Row 0 is the header, so sums start at row 1.
        for (j = 1; j < result.length; j++) {
            mainAllValue += Float.parseFloat(result[j][priceIndex]);
            if (Integer.parseInt(result[j][flagIndex])<5){
                forAllValue += Float.parseFloat(result[j][priceIndex]);

            }else{
                toAllValue += Float.parseFloat(result[j][priceIndex]);
            }
        }
        // Rounds to ten-thousands with two decimals: 1234567 becomes round(12345.67)=12346, then
        // 123.46.
        float forTotal = Math.round(forAllValue / 100)/100.0f;
        float toTotal = Math.round(toAllValue / 100)/100.0f;
        float mainTotal = Math.round(mainAllValue / 100)/100.0f;
        for (j = 1; j < result.length; j++) {
            // A later row with the same flag overwrites an earlier one. If every amount is 0, each
            // share is 0/0, which is NaN, and Math.round(NaN) returns 0, so all slots stay 0.
            colorValues[Integer.parseInt(result[j][flagIndex]) - 1] = Math.round(Float.parseFloat(result[j][priceIndex]) / mainAllValue * 100) ;
        }

        value = 0f;
        for (j = 0; j < colorValues.length; j++) {
            // A whole percent p becomes 3.6p degrees, so 25% gives 90. Rounding percents can leave
            // the sum off 360, which the last slice absorbs.
            colorValues[j] = 360*colorValues[j]/100;
            value += colorValues[j];
        }

        // With no data, every slot gets 60 degrees so the pie is still drawn; the last slice then
        // takes whatever is left of the circle.
        if (value == 0) {
            for (j = 0; j < colorValues.length; j++) {
                colorValues[j] = 60;
            }
        }

        int pieBeginAngle = -90;
        int pieEndAngle = 0;

        // Each start angle is the previous start plus the previous sweep. The eighth sweep is 270
        // minus its start, so the pie closes at 270 (one turn past -90). For example, if the first
        // seven sweeps sum to 300, the last starts at 210 and sweeps 60.
        for (j = 0; j < 8; j++) {
            if (j >= 1) {
                pieBeginAngle = pieBeginAngle + (int) colorValues[j - 1];
            }

            pieEndAngle = j < 7 ? (int) colorValues[j] : 270 - pieBeginAngle;

            g.setColor(piecolors[j]);
            g.drawArc(new PageContext(piewidth,padding, piewidth+pieheight, padding+pieheight), pieBeginAngle, pieEndAngle, true);
        }

        // Labels default to "--" so a slot with no row still shows a legend entry.
        String[] notes = new String[8];

            for (j = 0; j < notes.length; j++) {
                notes[j] = "--";
            }
            for (j = 1; j < result.length; j++)
            {
                notes[Integer.parseInt(result[j][flagIndex]) - 1] = result[j][captionIndex];
            }

        // A quarter of the width is the centre of the left half, and three quarters the centre of
        // the right half; the two headings are centred there.
        int legendLength = chartArea.width() / 4;


        // j is reused as the y of the pie's bottom edge, where the legend box starts.
        j = padding + pieheight;
        g.setColor(0xfff0f0f0);
        g.drawRect(0, j+5, chartArea.width(), colh*6+10);

        g.setColor(0xfff0f0f0);
        g.drawLine(chartArea.width()/2, j+5, chartArea.width()/2, j + 5 + colh*6+10);

        int linet = colh*6+10;
        // The box is split into five bands, and stepHeight is the gap from a text baseline down to
        // the separator under it; with colh 30 the box is 190 high and stepHeight is 190/5-30=8.
        int stepHeight = linet/5 - colh;//间距5等分



        int pos = j + colh;


        int tmpWidth = (int) g.paint.measureText("买入");

        g.setColor(0xfff0f0f0);
        g.drawText("买入", legendLength - tmpWidth/2, pos, Paint.Align.LEFT);
        g.drawText("卖出", 3*legendLength - tmpWidth/2, pos, Paint.Align.LEFT);


        g.setColor(0xfff0f0f0);
        g.drawLine(0, pos + stepHeight, chartArea.width()-1, pos + stepHeight);

        pos += colh;
        g.setColor(0xfff0f0f0);
        g.drawText("共", 3, pos, Paint.Align.LEFT);
        g.drawText("共", chartArea.width() / 2 + 3, pos, Paint.Align.LEFT);

        g.setColor(0xffffff00);
        // Two-decimal percent of the grand total: 30.00 of 120.00 gives round(2500)/100 = 25.0. A
        // zero total yields NaN, which rounds to 0.
        float forPercent = Math.round(forTotal / mainTotal * 10000) /100f;
        float toPercent = Math.round(toTotal / mainTotal * 10000)/ 100f;
        g.drawText("     " + forTotal + "\u4E07\u5143 " + forPercent + "%", 3, pos, Paint.Align.LEFT);
        g.drawText("     " + toTotal + "\u4E07\u5143 " + toPercent + "%", chartArea.width() / 2 + 3,
                    pos, Paint.Align.LEFT);

        g.setColor(0xfff0f0f0);
        g.drawLine(0, pos + stepHeight, chartArea.width()-1, pos + stepHeight);

        pos += colh;
        g.setColor(piecolors[3]);
        // Swatches are squares colh-5 wide, placed inside the band above the baseline. Rows go
        // from slot 3/7 down to slot 0/4, left half then right half.
        g.fillRect(3, pos - colh+stepHeight+1, colh - 5, colh - 5);
        g.setColor(piecolors[7]);
        g.fillRect(chartArea.width() / 2 + 3, pos - colh+stepHeight+1, colh - 5, colh - 5);

        g.setColor(0xfff0f0f0);
        g.drawText(notes[3], colh + 3, pos, Paint.Align.LEFT);
        g.drawText(notes[7], colh + 3 + chartArea.width() / 2, pos, Paint.Align.LEFT);
        g.setColor(0xfff0f0f0);
        g.drawLine(0, pos + stepHeight, chartArea.width()-1, pos + stepHeight);

        pos += colh;
        g.setColor(piecolors[2]);
        g.fillRect(3, pos - colh+stepHeight+1, colh - 5, colh - 5);
        g.setColor(piecolors[6]);
        g.fillRect(chartArea.width() / 2 + 3, pos - colh+stepHeight+1, colh - 5,colh - 5);


        g.setColor(0xfff0f0f0);
        g.drawText(notes[2], colh + 3, pos, Paint.Align.LEFT);
        g.drawText(notes[6], colh + 3 + chartArea.width() / 2, pos, Paint.Align.LEFT);

        g.setColor(0xfff0f0f0);
        g.drawLine(0, pos + stepHeight, chartArea.width()-1, pos + stepHeight);


        pos += colh;
        g.setColor(piecolors[1]);
        g.fillRect(3, pos - colh+stepHeight+1, colh - 5, colh - 5);
        g.setColor(piecolors[5]);
        g.fillRect(chartArea.width() / 2 + 3, pos - colh+stepHeight+1, colh - 5, colh - 5);
        g.setColor(0xfff0f0f0);
        g.drawText(notes[1], colh + 3, pos, Paint.Align.LEFT);
        g.drawText(notes[5], colh + 3 + chartArea.width() / 2, pos, Paint.Align.LEFT);

        g.setColor(0xfff0f0f0);
        g.drawLine(0, pos + stepHeight, chartArea.width()-1, pos + stepHeight);

        pos += colh;
        g.setColor(piecolors[0]);
        g.fillRect(3, pos - colh+stepHeight+1, colh - 5, colh - 5);
        g.setColor(piecolors[4]);
        g.fillRect(chartArea.width() / 2 + 3, pos - colh+stepHeight+1, colh - 5, colh - 5);

        g.setColor(0xfff0f0f0);
        g.drawText(notes[0], colh + 3, pos, Paint.Align.LEFT);
        g.drawText(notes[4], colh + 3 + chartArea.width() / 2, pos, Paint.Align.LEFT);


    }

    /**
     * Draws four grouped bars (buy beside sell, one pair per time slot) on a four-band value
     * scale, then a three-column table of the same values below. Server rows are copied over the
     * built-in five-row table from row 0, so a response with more than five rows makes
     * System.arraycopy throw and nothing further is drawn. Missing rows keep their zero defaults.
     */
    private synchronized void drawBuySellBars(CanvasWrapper g) {
        int i;

        String buysellbak1[][] = (String[][]) null;
        if (buysellbak1 != null) {
            int length = buysellbak1.length;
        }
        String buysell[][] = new String[][] {
                { "\u80A1\u7968\u4EE3\u7801", "\u65F6\u95F4\u6BB5", "\u4E70\u5165\u91D1\u989D(\u4E07)",
                        "\u5356\u51FA\u91D1\u989D(\u4E07)" },
                { "000000", "9:30-10:30", "0", "0" },
                { "000000", "10:30-11:30", "0", "0" },
                { "000000", "13:00-14:00", "0", "0" },
                { "000000", "14:00-15:00", "0", "0" } };

        if (AppContext.data != null && AppContext.data.length > 1) {
            System.arraycopy(AppContext.data, 0, buysell, 0, AppContext.data.length);
        } else {
            // The built-in table's own columns are set only when there is no server data;
            // otherwise the indexes from readTimeConfig stay in force.
            timeIndex = 1;
            buyIndex = 2;
            sellIndex = 3;
        }

        prepareChart();

        int colh = getLineHeight() + 6;

        int paddingBottom = 3 - getScrollOffset();//文字上下预留
        int lineAlignPadding = getLineHeight()/2;
        int titleWidth = 0;
        int textWidth = 0;
        int topSlotHeight = hostForm.scale(10);
        //顶部空白区域高度
        paddingBottom += topSlotHeight;
        // One eighth of the chart height per band, less the top margin: four bands hold bars, and
        // five more hold the table.
        int chartwidth = chartArea.width() , chartheight = chartArea.height()/8  -paddingBottom ;

        float max = 0f, value;
        // Scans every row for the largest buy or sell amount, the widest amount text (for the
        // y-axis labels) and the widest time text (for the gaps between slots).
        for (i = 1; i < buysell.length; i++) {
            value = Float.parseFloat(buysell[i][buyIndex]);
            titleWidth = titleWidth > (int) g.paint.measureText(buysell[i][buyIndex]) ? titleWidth
                    : (int) g.paint.measureText(buysell[i][buyIndex]);
            max = max > value ? max : value;
            value = Float.parseFloat(buysell[i][sellIndex]);

            titleWidth = titleWidth > (int) g.paint.measureText(buysell[i][sellIndex]) ? titleWidth
                    : (int) g.paint.measureText(buysell[i][sellIndex]);
            max = max > value ? max : value;

            textWidth = textWidth > (int) g.paint.measureText(buysell[i][timeIndex]) ? textWidth
                    : (int) g.paint.measureText(buysell[i][timeIndex]);
        }

        int kedu = 4;

        // The y axis sits right of the widest value label plus one and a half line heights.
        int padding1 = titleWidth + lineAlignPadding * 3;
        chartwidth = chartwidth - padding1;
        int padding2 = textWidth;

        // Width of each slot after removing one time-label gap per slot; there are always four
        // slots, whatever the row count.
        int charlable = (chartwidth - padding2 * 4) / 4;

        g.setColor(0xfff0f0f0);

        // Five grid lines labelled from max down to 0 in quarters, rounded to one decimal; a max
        // of 80 gives 80, 60, 40, 20, 0.
        for (i = 0; i < kedu + 1; i++) {
            g.drawLine(padding1, i * chartheight + paddingBottom + 2-lineAlignPadding, chartArea.width(), i * chartheight + paddingBottom + 2-lineAlignPadding);
            g.drawText("" + Math.round((max - max/kedu*i)*10)/10f, padding1, i * chartheight + paddingBottom + 2, Paint.Align.RIGHT);
        }
        int lineColorbak = g.paint.getColor();

        g.setColor(lineColorbak-2);

        g.drawLine(padding1, paddingBottom - 2, padding1, kedu * chartheight + paddingBottom - 4);
        for (i = 0; i < kedu; i++) {
            // One vertical line per slot, half a label gap into it, with the slot's time text
            // under the axis. This reads rows 1 to 4, which the padded table always has.
            g.drawLine(padding2/2 + padding1 + charlable * i + padding2 * i,
                    paddingBottom - 2,
                    padding2/2 + padding1 + charlable * i + padding2 * i,
                    kedu * chartheight + paddingBottom - 4);
            g.drawText(buysell[i + 1][timeIndex],charlable * i + padding1
                            + padding2 * i,
                    kedu * chartheight + paddingBottom + 2+lineAlignPadding, Paint.Align.LEFT);

        }
        g.setColor(lineColorbak);

        int heightMax = kedu * chartheight;
        // Two heights per row, buy then sell, as fractions of max over the four bands. When max is
        // 0 the ratio is NaN and the int cast gives 0, so the bars vanish.
        int height[] = new int[(buysell.length - 1) * 2];
        int index = 0;
        for (i = 1; i < buysell.length; i++) {
            height[index] = (int) (heightMax * (Float.parseFloat(buysell[i][buyIndex]) / max));
            index += 1;
            height[index] = (int) (heightMax * (Float.parseFloat(buysell[i][sellIndex]) / max));
            index++;
        }
        int beginY = kedu * chartheight + paddingBottom + 2-lineAlignPadding;
        index = 0;

        // Each buy bar is a quarter label gap wide and sits just left of the slot's vertical line;
        // the sell bar mirrors it on the right.
        for (i = 1; i < buysell.length; i++) {

            //x1顶点的x坐标;y1顶点的y坐标;x2矩形右下角的x坐标;y2 矩形右下角的y坐标
            g.fillBar(
                    padding1 + padding2/2 + charlable * (i - 1) + (i - 1) * padding2 - padding2/4,
                    beginY-height[index],
                    padding1 + padding2/2 + charlable * (i - 1) + (i - 1) * padding2,
                    beginY,
                    AppUtils.upColor);
            index += 1;
            // 卖出
            g.fillBar(padding1 + padding2/2 + charlable * (i - 1) + (i - 1) * padding2,
                            beginY- height[index],
                            padding1 + padding2/2 + charlable * (i - 1) + (i - 1) * padding2
                                    + padding2 / 4,
                            beginY,
                    AppUtils.downColor );

            index += 1;
        }

        // The table starts five bands below the top, one band below the bar area, and is split
        // into thirds for time, buy and sell.
        int y3 = paddingBottom + 5 * chartheight ;

        g.setColor(0xfff0f0f0);
        g.drawRect(0, y3, chartArea.width(), 5 * chartheight + 10);
        g.drawLine(chartArea.width()/3, y3, chartArea.width()/3, 5 * chartheight + y3 + 10);
        g.drawLine(chartArea.width()/3*2, y3, chartArea.width()/3*2, 5 * chartheight + y3 + 10);

        int paddingb = y3 + chartheight;
        g.drawLine(0, paddingb + 4, chartArea.width(), paddingb + 4);

        g.setColor(0xfff0f0f0);
        g.drawText("时间", chartArea.width() / 6 - (int) g.paint.measureText("时间") / 2, y3 + chartheight, Paint.Align.LEFT);
        g.drawText(buysell[0][buyIndex], chartArea.width() / 3 + 3 + chartheight, y3 + chartheight, Paint.Align.LEFT);
        g.drawText(buysell[0][sellIndex], chartArea.width() / 3 * 2 + 3 + chartheight, y3 + chartheight, Paint.Align.LEFT);

        // Colour keys beside the buy and sell headings use the same colours as the bars.
        g.fillBar(chartArea.width() / 3 + 3, chartheight / 2 + y3 - 2, chartArea.width() / 3
                + chartheight, y3 + chartheight + 2, AppUtils.upColor);
        g.fillBar(chartArea.width() / 3 * 2 + 3, chartheight / 2 + y3 - 2, chartArea.width() / 3 * 2
                + chartheight, y3 + chartheight + 2, AppUtils.downColor);

        int top = y3 + chartheight;
        // Each value is centred in its third, and a separator is drawn under every row except the
        // last so the box edge closes the table.
        for (i = 1; i< buysell.length; i++) {
            g.setColor(0xfff0f0f0);
            g.drawText(buysell[i][timeIndex], chartArea.width() / 6 - (int) g.paint.measureText(buysell[i][timeIndex]) / 2, top + i
                    * chartheight, Paint.Align.LEFT);
            g.drawText(buysell[i][buyIndex], chartArea.width() / 3 + 3 + chartArea.width() / 6 - (int) g.paint.measureText(buysell[i][buyIndex]) / 2, top
                    + i * chartheight, Paint.Align.LEFT);
            g.drawText(buysell[i][sellIndex], chartArea.width() / 3 * 2 + 3 + chartArea.width() / 6 - (int) g.paint.measureText(buysell[i][sellIndex]) / 2, top
                    + i * chartheight, Paint.Align.LEFT);

            if (i != buysell.length - 1) {
                g.setColor(0xfff0f0f0);
                g.drawLine(0, top + i * chartheight + 4, chartArea.width(), top + i * chartheight
                        + 4);
            }
        }
    }

    /**
     * Draws one column per row on a signed scale. Positive values rise from a zero line at
     * mid-height, scaled against max; negative values hang below it, scaled against min. An amount
     * that is not a whole number makes Long.parseLong throw, and onDraw swallows it.
     */
    private synchronized void drawNetValueBars(CanvasWrapper g) {
        int i;

        String buysellbak1[][] = (String[][]) null;
        if (buysellbak1 != null) {
            int length = buysellbak1.length;
        }
        String buysell[][] = new String[][] {
                { "\u80A1\u7968\u4EE3\u7801", "\u65E5\u671F", "\u91D1\u989D\u51C0\u503C" },
                { "000000", "--", "0" }, { "000000", "--", "0" },
                { "000000", "--", "0" }, { "000000", "--", "0" },
                { "000000", "--", "0" }, { "000000", "--", "0" },
                { "000000", "--", "0" }, { "000000", "--", "0" },
                { "000000", "--", "0" } };

        // With ten or more rows the server table is drawn as it stands. With fewer, the rows are
        // copied over the default table from row 0 and priceIndex is fixed to its column 2.
        if (AppContext.data != null && AppContext.data.length > 1) {
            if (AppContext.data.length < buysell.length) {
                System.arraycopy(AppContext.data, 0, buysell, 0, AppContext.data.length);

                priceIndex = 2;
            } else {
                buysell = AppContext.data;
            }
        }

        prepareChart();

        int lineHeight = getLineHeight();
        int rowh = lineHeight + 6;
        int paddingBottom = 3 - getScrollOffset() + hostForm.scale(10);//文字上下预留

        int textWidth = 0;
        int chartwidth = chartArea.width(),

            chartheight = chartArea.height()/8 - paddingBottom;

        long max = 0;
        long min = 0;
        long value;
        int tmpWidth;

        // max and min start at 0, so the zero line always lies between them even if every value
        // has one sign.
        for (i = 1; i < buysell.length; i++) {
            tmpWidth = (int) g.paint.measureText(buysell[i][priceIndex]);
            textWidth = textWidth > tmpWidth ? textWidth : tmpWidth;
            value = Long.parseLong(buysell[i][priceIndex]);
            max = max > value ? max : value;
            min = min < value ? min : value;
        }

        int padding = getLineHeight()/2;//竖线、横向Y轴文字对齐
        int padding1 = textWidth + padding;

        g.setColor(0xfff0f0f0);

        // Six labels step by (max-min)/5 in whole numbers; max 500 and min -200 give 500, 360,
        // 220, 80, -60, -200.
        for (i = 0; i < 6; i++) {
            g.drawText("" + (max-(max - min)/5*i), padding1 , i * chartheight + paddingBottom, Paint.Align.RIGHT);
            g.drawLine(padding1, i * chartheight + paddingBottom-padding,
                    chartArea.width(), i * chartheight + paddingBottom-padding);
        }
        //纵轴
        g.drawLine(padding1, paddingBottom - padding, padding1, 5 * chartheight + paddingBottom-padding);

        // One column width per table row, header included, plus one pixel; grid lines go through
        // each column's centre.
        int charlable = (chartwidth - padding1) / buysell.length + 1;
        g.setColor(0xfff0f0f0);
        for (i = 0; i < buysell.length; i++) {
            g.drawLine(charlable * i + padding1 + charlable / 2,
                    paddingBottom - padding,charlable * i + padding1 + charlable / 2,
                    5 * chartheight + paddingBottom-padding);
        }

        int[] height = new int[buysell.length - 1];
        // Half the five-band height is reserved on each side of the zero line.
        int zero = 5 * chartheight / 2;

        g.setColor(0x7A7FE0);

        for (i = 0; i < height.length; i++) {
            value = Long.parseLong(buysell[i + 1][priceIndex]);
            if (value > 0) {
                // Integer percent of max, then of the half height: 250 of 500 with zero 100 gives
                // 50 pixels upward.
                height[i] = (int) (Math.abs(value) * 100 / Math.abs(max) * zero / 100);
                g.fillRect(charlable * i + padding1, paddingBottom - padding + zero - height[i],
                        charlable, height[i]);
            } else {
                // A zero min can only occur when no value is negative, and then height is 0, which
                // avoids dividing by zero.
                height[i] = min == 0 ? 0 : (int) (Math.abs(value) * 100 / Math.abs(min) * zero / 100);
                g.fillRect(charlable * i + padding1, paddingBottom - padding + zero,
                        charlable, height[i]);
            }
        }
    }

    /**
     * Draws a buy and sell bar pair per row, rising from a common baseline on a scale from 0 to
     * the largest value, with the pair centred on a grid line.
     */
    private synchronized void drawNetTradeBars(CanvasWrapper g) {
        int i;

        String buysellbak1[][] = (String[][]) null;
        if (buysellbak1 != null) {
            int length = buysellbak1.length;
        }
        String buysell[][] = new String[][] {
                { "\u80A1\u7968\u4EE3\u7801", "\u6210\u4EA4\u65E5\u671F", "\u5927\u5355\u51C0\u4E70\u503C(\u4E07\u5143)", "\u5927\u5355\u51C0\u5356\u503C(\u4e07\u5143)" },
                { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                { "000000", "0", "0", "0" } };
        // With ten or more server rows the table is used as received with the response's indexes;
        // shorter data is copied over the ten-row default and the default's columns 2 and 3 are
        // used.
        if (AppContext.data != null && AppContext.data.length > 1) {
            if (AppContext.data.length < buysell.length) {
                System.arraycopy(AppContext.data, 0, buysell, 0, AppContext.data.length);

                buyIndex = 2;
                sellIndex = 3;
            } else {
                buysell = AppContext.data;
            }
        }

        prepareChart();

        int lineHeight = getLineHeight();
        int rowh = lineHeight + 6;
        int paddingBottom = 3 - getScrollOffset() + hostForm.scale(10);//文字上下预留

        int textWidth = 0;
        int chartwidth = chartArea.width(),
            chartheight = chartArea.height()/8 - paddingBottom;

        long max = 0;
        long value;
        int tmpWidth;

        for (i = 1; i < buysell.length; i++) {
            tmpWidth = (int) g.paint.measureText(buysell[i][buyIndex]);
            value = Long.parseLong(buysell[i][buyIndex]);
            textWidth = textWidth > tmpWidth ? textWidth : tmpWidth;
            max = max > value ? max : value;
            tmpWidth = (int) g.paint.measureText(buysell[i][sellIndex]);
            value = Long.parseLong(buysell[i][sellIndex]);
            textWidth = textWidth > tmpWidth ? textWidth : tmpWidth;
            max = max > value ? max : value;
        }

        int padding = getLineHeight()/2;//竖线、横向Y轴文字对齐
        int padding1 = textWidth + padding;

        g.setColor(0xfff0f0f0);

        for (i = 0; i < 6; i++) {
            g.drawLine(padding1, i * chartheight + paddingBottom + 2-padding,
                    chartArea.width(), i * chartheight + paddingBottom + 2-padding);
            // Labels step down by max/5 in whole numbers; a max of 1000 gives 1000, 800, 600, 400,
            // 200, 0.
            g.drawText("" + (max - max/5*i), padding1 , i * chartheight + paddingBottom + 2, Paint.Align.RIGHT);

        }
        g.drawLine(padding1, paddingBottom - 2, padding1, 5 * chartheight + paddingBottom + 2-padding);

        // Columns are one table row wide, header included, so the last grid line still leaves room
        // for the final pair.
        int charlable = (chartwidth - padding1) / buysell.length;

        g.setColor(0xfff0f0f0);

        // Grid lines sit at padding1 + charlable*(i+1), which puts line k exactly where pair k is
        // centred.
        for (i = 0; i < buysell.length - 1; i++) {
            g.drawLine(charlable * i + padding1 + charlable,
                    paddingBottom - 2,
                    charlable * i + padding1 + charlable,
                    5 * chartheight + paddingBottom + 2-padding);
        }

        int[] height = new int[(buysell.length - 1) * 2];
        int heightTmp = 0;
        int index = 0;
        for (i = 1; i < buysell.length; i++) {
            value = Long.parseLong(buysell[i][buyIndex]);

            // Integer percent of max times the five-band height: 333 of 1000 gives 33, then
            // 5*chartheight*33/100. The max==0 test avoids dividing by zero when every value is 0.
            heightTmp = max == 0 ? 0 : (int) (5 * chartheight * (value * 100 / max) / 100);

            height[index] = heightTmp;
            index += 1;

            value = Long.parseLong(buysell[i][sellIndex]);
            heightTmp = max == 0 ? 0 : (int) (5 * chartheight * (value * 100 / max) / 100);
            height[index] = heightTmp;
            index++;
        }
        index = 0;

        for (i = 1; i < buysell.length; i++) {
            // The buy bar spans half a column left of the row's x, and the sell bar half a column
            // right of it.
            g.fillBar(
                    charlable * i + padding1,
                    5 * chartheight + paddingBottom + 2-padding - height[index],
                    charlable * i + padding1 - charlable / 2,
                    5 * chartheight + paddingBottom + 2-padding,
                    AppUtils.upColor);
            index += 1;

            g.fillBar(
                    charlable * i + padding1,
                    5 * chartheight + paddingBottom + 2-padding - height[index],
                    charlable / 2 + charlable * i + padding1,
                    5 * chartheight + paddingBottom + 2-padding,
                    AppUtils.downColor
                    );
            index++;
        }
    }

    /**
     * Parses the pie response into the shared table and reads its column indexes. An empty Grid
     * returns false and leaves the previous table in place. showError ignores the result.
     */
    private boolean readPieConfig(LinkRequest ld) {
        // The Grid text holds every record; an empty one returns early before AppContext.data or
        // any index changes.
        String strResponse = ld.response.getString("Grid");
        boolean hasData = false;
        if (AppUtils.isEmpty(strResponse))
            return false;
        // The record count given to parseRecords comes from the occurrences of character 10 (line
        // feed) in the Grid text.
        int validRecordCount = LinkRequest.countOccurrences(strResponse, 10);
        AppContext.data = ld.parseRecords(strResponse, validRecordCount);

        // A key missing from the response leaves its index at -1.
        stockCodeIndex = ld.response.getInt("StockCodeIndex", -1);
        captionIndex = ld.response.getInt("CaptionIndex", -1);
        directionIndex = ld.response.getInt("DirectionIndex", -1);
        priceIndex = ld.response.getInt("PriceIndex", -1);
        flagIndex = ld.response.getInt("FlagIndex", -1);

        if (stockCodeIndex >= 0) {
        }
        hasData = true;
        // Read without a default; the account is refreshed only when the host form has accounts
        // enabled and the index is above 0.
        int iAccout = ld.response.getInt("AccountIndex");
        if (hostForm.accountEnabled && iAccout > 0) {
            hostForm.updateAccount(ld);
        }

        return hasData;

    }

    /**
     * Same parse as readPieConfig, but it sets the time, buy and sell columns used by the 44331
     * chart. An empty Grid returns false and keeps whatever table the previous response left in
     * AppContext.data.
     */
    private boolean readTimeConfig(LinkRequest ld) {
        String strResponse = ld.response.getString("Grid");
        boolean hasData = false;

        if (AppUtils.isEmpty(strResponse)) {
            return false;
        }
        int validRecordCount = LinkRequest.countOccurrences(strResponse, 10);
        AppContext.data = ld.parseRecords(strResponse, validRecordCount);

        stockCodeIndex = ld.response.getInt("StockCodeIndex", -1);
        timeIndex = ld.response.getInt("TimeIndex", -1);
        buyIndex = ld.response.getInt("BuyIndex", -1);
        sellIndex = ld.response.getInt("SellIndex", -1);

        hasData = true;
        int iAccout = ld.response.getInt("AccountIndex");
        if (hostForm.accountEnabled && iAccout > 0) {
            hostForm.updateAccount(ld);
        }

        return hasData;
    }

    /**
     * Sets the date and amount columns read by drawNetValueBars and by the 44332 list. An empty
     * Grid keeps the previous table and indexes.
     */
    private boolean readDateConfig(LinkRequest ld) {
        String strResponse = ld.response.getString("Grid");
        boolean hasData = false;

        if (AppUtils.isEmpty(strResponse)) {
            return false;
        }
        int validRecordCount = LinkRequest.countOccurrences(strResponse, 10);
        AppContext.data = ld.parseRecords(strResponse, validRecordCount);

        stockCodeIndex = ld.response.getInt("StockCodeIndex", -1);
        dateIndex = ld.response.getInt("DateIndex", -1);
        priceIndex = ld.response.getInt("PriceIndex", -1);
        hasData = true;
        int iAccout = ld.response.getInt("AccountIndex");
        if (hostForm.accountEnabled && iAccout > 0) {
            hostForm.updateAccount(ld);
        }

        return hasData;
    }

    /**
     * Sets the date, buy and sell columns read by drawNetTradeBars and by the 44333 list.
     */
    private boolean readDateTradeConfig(LinkRequest ld) {
        String strResponse = ld.response.getString("Grid");
        boolean hasData = false;

        if (AppUtils.isEmpty(strResponse)) {
            return false;
        }
        int validRecordCount = LinkRequest.countOccurrences(strResponse, 10);
        AppContext.data = ld.parseRecords(strResponse, validRecordCount);

        stockCodeIndex = ld.response.getInt("StockCodeIndex", -1);
        dateIndex = ld.response.getInt("DateIndex", -1);

        buyIndex = ld.response.getInt("BuyIndex", -1);
        sellIndex = ld.response.getInt("SellIndex", -1);
        hasData = true;
        int iAccout = ld.response.getInt("AccountIndex");
        if (hostForm.accountEnabled && iAccout > 0) {
            hostForm.updateAccount(ld);
        }

        return hasData;
    }

    /**
     * Inflates the named layout and fills its time, first-value and second-value text views. With
     * a list, values come from the map at position; without one, they come from header row 0 of
     * AppContext.data, using param1 to param3 as column indexes. flag 2 hides the second value and
     * its image for the one-value list. image2's visibility is set to param5 only on the row whose
     * position equals param4.
     */
    public View createItemView(String type,
                               List list,
                               int param1,
                               int param2,
                               int param3,
                               int flag,
                               int position,
                               int param4,
                               int param5) {
        LayoutInflater mInflater = LayoutInflater.from(AppContext.context);
        View convertView = mInflater.inflate(AppUtils.getLayoutId(AppContext.context, type),null);

        TextView time = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "gtja_textTime"));
        if (list != null && list.size() >= 0) {
            time.setText(
                    (String) ((Map<String, Object>) list.get(position)).get("gtja_textTime"));
        } else {
            time.setText(AppContext.data[0][param1]);
        }

        TextView bug = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "gtja_textbug"));
        if (list != null && list.size() >= 0) {
            bug.setText((String) ((Map<String, Object>) list.get(position)).get("gtja_textbug"));
        } else {
            bug.setText(AppContext.data[0][param2]);
        }

        ImageView image4 =
            (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "gtja_imageView4"));
        if (flag == 2) {
            image4.setVisibility(View.GONE);
        }

        TextView sell = (TextView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "gtja_textsell"));
        if (flag == 2) {
            sell.setVisibility(View.GONE);
        }

        if (list != null && list.size() >= 0) {
            sell.setText((String) ((Map<String, Object>) list.get(position)).get("gtja_textsell"));
        } else {
            sell.setText(AppContext.data[0][param3]);
        }

        ImageView image2 =
            (ImageView) convertView.findViewById(AppUtils.getViewId(AppContext.context, "gtja_imageView2"));
        if (position == param4) {
            image2.setVisibility(param5);
        }
        return convertView;
    }

    /**
     * Result delivery goes straight to onAfterResponse, which rebuilds the list.
     */
    @Override
    public void onDataReady(String caption, int id, LinkRequest ld) {
        onAfterResponse(ld);
    }

    /**
     * For the four chart actions this returns what buildQueryParams returns, which is always null,
     * and other actions return null after the superclass runs.
     */
    @Override
    public byte[] handleFinish(LinkRequest ld) {
        switch (ld.action2) {
        case 44330:
        case 44331:
        case 44332:
        case 44333:
            return buildQueryParams(ld);
        default:
            super.handleFinish(ld);
            return null;
        }
    }

    /**
     * For the four chart actions this is where the response is parsed into AppContext.data and the
     * column indexes. Parsing happens before completeResponse, so anything that completeResponse
     * triggers sees the new table. A closed view returns before any state changes.
     */
    @Override
    public synchronized void showError(LinkRequest ld) {
        if (isClosed()) {
            return;
        }

        switch (ld.action2) {
        case 44330:
            readPieConfig(ld);
            break;

        case 44331:
            readTimeConfig(ld);
            break;

        case 44332:
            readDateConfig(ld);
            break;

        case 44333:
            readDateTradeConfig(ld);
            break;
        default:
            super.showError(ld);
            break;
        }

        // Starts a login only when no dialog is pending, the trade session is not logged in and
        // the chart type counts as a trade page; the argument is the chart type times ten, so 1997
        // gives 19970.
        if (pendingDialog == null && !AppContext.tradeLoggedIn
                && AppContext.isTradePage(AppContext.chartType)) {
            AppContext.startLogin(AppContext.chartType * 10);
        }
        completeResponse(ld);

    }

    @Override
    public void onVisibilityChanged(boolean actived) {
        super.onVisibilityChanged(actived);
    }

    /**
     * When accounts are enabled, action 1995 is selected on the host form first; only 44332 and
     * 44333 have a list to rebuild.
     */
    @Override
    public void onAfterResponse(LinkRequest ld) {
        if (hostForm.accountEnabled) {
            hostForm.selectAction(1995);
        }

        switch (ld.action2) {
        case 44332:
        case 44333:
            populateList(ld.action2);
            break;
        default:

            break;
        }
    }

    /**
     * A blocked request returns at once. When the global stock code differs from this view's copy,
     * the copy is updated and onStockChanged runs, but no data is requested on that call. A chart
     * type outside the four known ones sends nothing.
     */
    @Override
    public void requestPage(boolean quiet) {
        if (hostForm.isRequestBlocked(AppContext.chartType, quiet, this)) {
            return;
        }
        LinkRequest ld;

        ld = null;

        boolean reqData = true;
        if (AppUtils.isEmpty(stockCode) || !stockCode
                .equals(FormBase.stockCode)) {
            stockCode = FormBase.stockCode;
            onStockChanged();

            reqData = false;
        }

        if (reqData) {
            requesting = true;
            // 图表类型对应的请求功能号
            switch (AppContext.chartType) {
            case 1996:
                ld = new LinkRequest(44330, 0, this);
                break;
            case 1997:
                ld = new LinkRequest(44331, 0, this);
                break;
            case 1998:
                ld = new LinkRequest(44332, 0, this);
                break;
            case 1999:
                ld = new LinkRequest(44333, 0, this);
                break;
            default:
                break;
            }

            if (ld != null) {
                ld.quiet = quiet;
                // quiet is set before finishLink so the request carries it from the start.
                ld.finishLink();
            }
        }

    }

    /**
     * Pads and indexes the table exactly as drawNetValueBars and drawNetTradeBars do, so list and
     * chart show the same rows. Builds the header view from row 0, then adds one map per data row
     * to items. Any other action leaves topview null.
     */
    public void populateList(int iAction) {

        container.removeAllViews();

        items = new ArrayList<Map<String, Object>>();

        LinearLayout topview = null;

        if (iAction == 44332) {
            String buysellbak1[][] = (String[][]) null;
            if (buysellbak1 != null) {
                int length = buysellbak1.length;
            }

            String buysell[][] = new String[][] {
                    { "\u80A1\u7968\u4EE3\u7801", "\u65E5\u671F", "\u91D1\u989D\u51C0\u503C" },
                    { "000000", "--", "0" }, { "000000", "--", "0" },
                    { "000000", "--", "0" }, { "000000", "--", "0" },
                    { "000000", "--", "0" }, { "000000", "--", "0" },
                    { "000000", "--", "0" }, { "000000", "--", "0" },
                    { "000000", "--", "0" } };

            if (AppContext.data != null && AppContext.data.length > 1) {

                if (AppContext.data.length < buysell.length) {
                    System.arraycopy(AppContext.data, 0, buysell, 0, AppContext.data.length);
                    priceIndex = 2;
                } else {
                    buysell = AppContext.data;
                }
            }

            // Passing a null list makes createItemView read header text from AppContext.data row
            // 0. flag 2 hides the sell column, and position 0 with param5 0 makes image2
            // View.VISIBLE.
            topview = (LinearLayout) createItemView("tzt_gtja_zhijinliuxiang", null,
                    dateIndex, priceIndex, 0, 2, 0, 0,
                    0);

            for (int i = 1; i < buysell.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("gtja_textTime", buysell[i][dateIndex]);
                map.put("gtja_textbug", buysell[i][priceIndex]);
                items.add(map);
            }

        } else if (iAction == 44333) {

            String buysellbak1[][] = (String[][]) null;
            if (buysellbak1 != null) {
                int length = buysellbak1.length;
            }

            String buysell[][] = new String[][] {
                    { "\u80A1\u7968\u4EE3\u7801", "\u6210\u4EA4\u65E5\u671F", "\u5927\u5355\u51C0\u4E70\u503C(\u4E07\u5143)", "\u5927\u5355\u51C0\u5356\u503C(\u4E07\u5143)" },
                    { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                    { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                    { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                    { "000000", "0", "0", "0" }, { "000000", "0", "0", "0" },
                    { "000000", "0", "0", "0" } };

            if (AppContext.data != null && AppContext.data.length > 1) {
                if (AppContext.data.length < buysell.length) {
                    System.arraycopy(AppContext.data, 0, buysell, 0, AppContext.data.length);
                    buyIndex = 2;
                    sellIndex = 3;
                } else {
                    buysell = AppContext.data;
                }
            }

            // flag 3 keeps the sell column visible for the two-value list.
            topview = (LinearLayout) createItemView("tzt_gtja_zhijinliuxiang", null,
                    dateIndex, buyIndex, sellIndex, 3,
                    0, 0, 0);

            for (int i = 1; i < buysell.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("gtja_textTime", buysell[i][dateIndex]);
                map.put("gtja_textbug", buysell[i][buyIndex]);
                map.put("gtja_textsell", buysell[i][sellIndex]);
                items.add(map);
            }

        }
        ListView lstView = new ListView(AppContext.context);
        lstView.setAdapter(new TradeListAdapter(this, iAction));
        // Orientation 1 is LinearLayout.VERTICAL, so the header sits above the list.
        container.setOrientation(1);
        container.addView(topview);
        container.addView(lstView);

    }

    /**
     * sendPending runs before the parameters are set. The request then carries the stock code,
     * account index "1" and the market number from FormBase.stockType as text. Any exception is
     * logged and the method still returns null.
     */
    private byte[] buildQueryParams(LinkRequest ld) {
        try {
            ld.sendPending();

            ld.setParam("StockCode", stockCode);
            ld.setParam("AccountIndex", "1");
            ld.setParam("NewMarketNo", (new StringBuilder(String.valueOf(FormBase.stockType))).toString());
        } catch (Exception e) {
            LogUtil.log("error", LogUtil.stackTrace(e));
        }

        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // The shared wrapper must point at this frame's canvas before measureChart and the draw
        // methods use it.
        g.setCanvas(canvas);

        measureChart();
        // Marked painted before drawing, so it stays marked even if a draw method throws.
        setPainted(true);

        // Bad numbers or out-of-range indexes in the data throw from the draw methods; the
        // exception is discarded and the frame keeps whatever was drawn before it.
        try {
            switch (AppContext.chartType) {
            case 1996:
                drawPieChart(this.g);
                break;
            case 1997:
                drawBuySellBars(this.g);
                break;
            case 1998:
                drawNetValueBars(this.g);
                break;
            case 1999:
                drawNetTradeBars(this.g);
                break;
            default:
                super.onDraw(canvas);
                break;
            }

        } catch (Exception e) {

        }
    }



}
