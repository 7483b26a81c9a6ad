/*
 * Keeps two '&'-separated address lists, a hole list and a qz list, and hands out one entry at a
 * time. configText mirrors the lists as key=value lines, and extractValue reloads a working list
 * from it when that list runs short. buildAddress joins the lists into one string. resolveAddress
 * pulls the next address into result through splitAddress: in qz mode a random qz entry, otherwise
 * the first hole entry. addAddresses grows the lists and rebuilds configText, and all state lives
 * in public fields with no synchronization.
 */
package com.veldarix.android.simple.app;

import com.veldarix.android.simple.tool.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public class AddressManager {

    public int nLinkType;
    public String qzAddress;
    public String holeAddress;
    public String unionAddress;
    public String configText;
    public String pendingText = "";
    /**
     * Working copy of the hole list that resolveAddress consumes; holeAddress keeps the full list
     * that goes into configText.
     */
    public String holeAddressText;
    public String lastAddress;
    public int count;
    /**
     * Address chosen by the latest resolveAddress call.
     */
    public String result;
    public boolean qzMode;

    public AddressManager(int nLink) {
        nLinkType = nLink;
        // holeAddress is still null here, so configText stays null until addAddresses sets a list.
        buildConfigText();
    }

    public void buildConfigText() {
        // Needs at least 3 characters; otherwise configText keeps its earlier value.
        if (hasMinLength(holeAddress)) {
            LogUtil.info("Address", "SetUionAddress,HoleAddress=" + holeAddress);
            // Every line ends with CRLF, the terminator extractValue looks for.
            configText = "\r\n";
            configText += "HoleAddress=" + holeAddress + "\r\n";
            configText += "QZAddress=" + (qzAddress == null ? "" : qzAddress) + "\r\n";
        }
    }

    // Reads the value of a "key=value" line; keys directly preceded by ';' are skipped.
    public static String extractValue(String str, String strKey) {
        int nIndex;
        int nStart;
        int nLineEnd;
        String strTemp;
        if ((str == null) || str.equals(""))
            return "";
        while (str.length() >= strKey.length()) {
            nIndex = str.indexOf(strKey);
            if (nIndex >= 0) {
                if (nIndex > 0) {
                    // A match right after ';' counts as commented out: the text is cut after it
                    // and the search repeats on the rest.
                    if (str.substring(nIndex - 1, nIndex).equals(";")) {
                        str = str.substring(nIndex + strKey.length(), str.length());
                        continue;
                    } else
                        nStart = nIndex + strKey.length();
                } else {
                    nStart = nIndex + strKey.length();
                }

                // The value starts after the first '=' following the key and ends at the next
                // CRLF; a CRLF is appended when the text lacks one, so the last line still ends.
                strTemp = str.substring(nStart, str.length());
                nStart = strTemp.indexOf("=") + 1;
                if (!strTemp.endsWith("\n")) {
                    if (!strTemp.endsWith("\r")) {
                        strTemp += "\r\n";
                    } else
                        strTemp += "\n";
                }
                nLineEnd = strTemp.indexOf("\r\n");
                if (nLineEnd < 0)
                    return "";
                // Example: CRLF, then HoleAddress=a&b and CRLF, with key HoleAddress gives strTemp
                // '=a&b' plus CRLF, nStart 1 and nLineEnd 4, so 'a&b'.
                return strTemp.substring(nStart, nLineEnd);
            }
            // Only the first uncommented match is read; a missing key gives an empty string.
            return "";
        }
        return "";
    }

    /**
     * Appends the pieces between separators to alString. A trailing separator adds no empty piece,
     * but doubled ones do: 'a&&b&' gives a, an empty string, then b.
     */
    public static void splitInto(String str, String strSplitValue, ArrayList alString) {
        if (alString == null)
            alString = new ArrayList();

        int nStart = 0;
        int nIndex = str.indexOf(strSplitValue);
        while ((nIndex < str.length()) && (nIndex != -1)) {
            alString.add(str.substring(nStart, nIndex));
            nStart = nIndex + strSplitValue.length();
            nIndex = str.indexOf(strSplitValue, nIndex + strSplitValue.length());
        }

        if (nStart < str.length())
            alString.add(str.substring(nStart));
    }

    /**
     * Strings shorter than 3 characters count as absent throughout this class.
     */
    public static boolean hasMinLength(String str) {
        return ((str != null) && (str.length() >= 3));
    }

    /**
     * Counts occurrences of a character code; splitAddress passes 38, the code of '&', to count
     * entries.
     */
    public static int countChar(String str, int nSplitValue) {
        int n = 0;
        int nIndex = str.indexOf(nSplitValue);
        while (nIndex >= 0) {
            n++;
            nIndex = str.indexOf(nSplitValue, nIndex + 1);
        }

        return n;
    }

    public static boolean isEmpty(String str) {
        return ((str == null) || (str.length() <= 0));
    }

    public int getCount() {
        return count;
    }

    /**
     * In qz mode the result is the qz list twice, then the hole list with the qz text removed;
     * otherwise it is the hole list. Example: qz 'x&' and hole 'x&y&' give 'x&x&&y&', collapsed to
     * 'x&x&y&'.
     */
    public String buildAddress(String strCaller) {
        String str = "";
        try {
            if (qzMode) {
                if (!hasMinLength(qzAddress))
                    qzAddress = extractValue(configText, "QZAddress");

                if (hasMinLength(qzAddress)) {
                    if (qzAddress.endsWith("&"))
                        qzAddress = qzAddress.substring(0, qzAddress.length() - 1);

                    str = qzAddress + "&" + qzAddress + "&" + holeAddressText.replace(qzAddress, "");
                }
            } else {
                if (!hasMinLength(holeAddressText))
                    holeAddressText = extractValue(configText, "HoleAddress");

                if (hasMinLength(holeAddressText))
                    str = holeAddressText;
            }
        } catch (Exception localException) {
        }
        // Any exception above leaves str empty, since str is assigned last in each branch. The
        // loop runs until no '&&' remains, because one pass turns '&&&' into '&&'.
        while ((str != null) && (str.indexOf("&&") >= 0))
            str = str.replace("&&", "&");

        LogUtil.debug("Address", str + ";" + strCaller);
        return str;
    }


    /**
     * Sets result to the next address and removes it from the working list; the previous result
     * serves as the fallback.
     */
    public void resolveAddress(LinkRequest request, String strTag) {
        String str2;
        String[] arrText;
        this.lastAddress = this.result;

        this.result = "";
        try {
            if (this.qzMode) {
                if (!hasMinLength(this.qzAddress))
                    this.qzAddress = extractValue(this.configText, "QZAddress");

                if (hasMinLength(this.qzAddress)) {
                    // Random pick. The rest becomes the new qz list, which is refilled from
                    // configText once it drops under 3 characters, so the entries cycle.
                    arrText = splitAddress(this.qzAddress, strTag, true);
                    this.result = arrText[0];
                    this.qzAddress = (!(hasMinLength(arrText[1])) ? extractValue(this.configText, "QZAddress") : arrText[1]);
                } else {
                    this.result = this.lastAddress;
                }
            } else {
                if (!hasMinLength(this.holeAddressText))
                    this.holeAddressText = extractValue(this.configText, "HoleAddress");

                // Takes the first entry in list order; strTag plus ';' is only logged as the
                // caller note.
                arrText = splitAddress(this.holeAddressText, strTag + ";", false);
                if (!(hasMinLength(arrText[0]))) {
                    // An unusable first entry keeps the previous address and skips the fallback
                    // and the log below.
                    this.result = this.lastAddress;
                    return;
                }
                this.result = arrText[0];
                this.holeAddressText = arrText[1];
            }

            str2 = this.holeAddressText;
            // After a pick, lastAddress is overwritten with the remaining hole list.
            this.lastAddress = str2;
        } catch (Exception localException) {
            this.result = this.lastAddress;
        }
        // Fallback when nothing was picked: take the first entry of the current list, reloading
        // the hole list from configText if it is empty. Example: '&a&b&' is trimmed to 'a&b&' and
        // cut to 'a'.
        if (isEmpty(this.result)) {
            str2 = (this.qzMode ? this.qzAddress : this.holeAddressText);
            if (!(hasMinLength(str2)))
                str2 = this.holeAddressText;

            if (isEmpty(str2)) {
                this.holeAddressText = extractValue(this.configText, "HoleAddress");
                str2 = (this.qzMode ? this.qzAddress : this.holeAddressText);
                if (!(hasMinLength(str2)))
                    str2 = this.holeAddressText;

            }

            if (str2.startsWith("&"))
                str2 = str2.substring(1, str2.length());

            int nIndex = str2.indexOf("&");
            if (nIndex > 0)
                str2 = str2.substring(0, nIndex);

            this.result = str2;
        }

        String str = "";
        str = str + ";address=" + this.result;
        // str is logged only when result is still empty.
        LogUtil.info("Address", this.nLinkType + ";" + (isEmpty(this.result) ? "str=" + str : this.result));
    }

    /**
     * With boAllSet, both lists are replaced by str. Otherwise each '&' piece not already found in
     * a list is appended with a trailing '&'; the check matches substrings, so an existing 'ab'
     * makes 'a' count as present. Example: list 'a' plus 'b&c' gives 'a&b&c&'.
     */
    public void addAddresses(String str, boolean boAllSet) {
        if (isEmpty(str))
            return;

        ArrayList alString = new ArrayList();
        splitInto(str, "&", alString);
        if (alString.size() <= 0)
            return;

        if (!boAllSet) {
            for (int i = 0; i < alString.size(); ++i) {
                if (this.holeAddressText.indexOf((String) alString.get(i)) < 0)
                    this.holeAddressText += ((this.holeAddressText.length() > 0 && !this.holeAddressText.endsWith("&")) ? "&" : "") + ((String) alString.get(i)) + "&";

                if (this.holeAddress.indexOf((String) alString.get(i)) < 0)
                    this.holeAddress += ((this.holeAddress.length() > 0 && !this.holeAddress.endsWith("&")) ? "&" : "") + ((String) alString.get(i)) + "&";
            }
        } else {
            this.holeAddressText = str;
            this.holeAddress = str;
        }

        // Rebuilds configText so that later reloads see the new lists.
        buildConfigText();
    }

    /**
     * Returns the picked entry and the remaining list; both are empty when str has fewer than 3
     * characters.
     */
    public String[] splitAddress(String str, String strCaller, boolean boRandom) {
        int n = 1;
        LogUtil.info("GetAddressResult", "nLinkType=" + this.nLinkType + ";note=" + strCaller + ";GetAddressResult:" + str);
        String[] arrText = new String[2];
        arrText[0] = "";
        arrText[1] = "";

        if (!(hasMinLength(str)))
            return arrText;

        // A trailing '&' makes every entry '&'-terminated, so the '&' count equals the entry
        // count.
        if (!(str.endsWith("&")))
            str = str + '&';

        try {
            // If counting throws, n stays 1.
            n = countChar(str, 38);
        } catch (Exception localException) {
        }

        if (boRandom) {
            arrText = splitRandom(str, n);
        } else {
            arrText = splitFirst(str, n);
        }

        return arrText;
    }

    // Picks a random '&'-terminated entry; returns it and the list without it.
    public String[] splitRandom(String str, int n) {
        Random rd = new Random();
        // Gives an index from 0 to n-1; n is at least 1 because str ends in '&'. Example: 'a&b&c&'
        // with index 1 gives 'b' and 'a&c&'.
        int nRandonIdx = Math.abs(rd.nextInt() % n);
        int nStart = 0;
        int nEnd = str.indexOf(38, 0);
        String[] arrText = new String[2];
        for (int j = 0; nEnd >= 0; ++j) {
            if (nRandonIdx == j) {
                arrText[0] = str.substring(nStart, nEnd);
                arrText[1] = ((nStart > 0) ? str.substring(0, nStart) : "") + ((nEnd >= str.length()) ? "" : str.substring(nEnd + 1, str.length()));
                // A '&' is restored only on remainders longer than 3 characters.
                if (!(arrText[1].endsWith("&")) && (arrText[1].length() > 3))
                    arrText[1] = (arrText[1] + "&");

                break;
            }
            nStart = nEnd + 1;
            nEnd = str.indexOf(38, nStart);
        }
        return arrText;
    }

    /**
     * Example: 'a&b&' gives 'a' and 'b&'. When str starts with '&', both elements stay null.
     */
    public String[] splitFirst(String str, int nLine) {
        int nEnd = str.indexOf(38);
        String[] arrText = new String[2];
        if (nEnd > 0) {
            arrText[0] = str.substring(0, nEnd);
            arrText[1] = ((nEnd >= str.length()) ? "" : str.substring(nEnd + 1, str.length()));
            if (!(arrText[1].endsWith("&")) && (arrText[1].length() > 3))
                arrText[1] = (arrText[1] + "&");
        }
        return arrText;
    }
}
