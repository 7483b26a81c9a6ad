/*
 * Builds one request on a socket link and turns its reply into calls on an ActionTarget. A
 * constructor picks the link for a channel, wraps the target in a ResponseHandler and numbers the
 * request. fillParams adds the mobile code, origin fields, a token and sometimes an account before
 * notifyFinished sends the request. ResponseHandler later stores the reply in response and calls
 * onResponse, which updates the static tokens and message; handleError then chooses between the
 * target's error, market and result paths. The remaining helpers decode '|'-separated text records
 * and little-endian binary values from reply data.
 */
package com.veldarix.android.simple.app;

import com.veldarix.android.simple.base.ActionTarget;
import com.veldarix.android.simple.base.BasePage;
import com.veldarix.android.simple.base.FormBase;
import com.veldarix.android.simple.tool.AccountInfo;
import com.veldarix.android.simple.tool.LogUtil;
import net.prinono.KeyValueStore;
import net.prinono.Request;
import net.prinono.SocketLink;

import java.util.Vector;

public class LinkRequest extends Request {
   /**
    * Shared across all requests; onResponse refreshes it from each reply.
    */
   public static String onLineMessage = "";
   
   /**
    * Sent and refreshed by requests in any mode other than 1 and 2, which use the two fields
    * below, so each mode's replies update only its own field.
    */
   public static String token = "";
   public static String tokenMode1 = "";
   public static String tokenMode2 = ""; 
   
   public static String mobileType = "3";
   
   public int errorNo;
   public String errorMessage;
   public int action2;
   public int resultCode2;
   public String resultText2;
   public byte[] recData;
   public ActionTarget callback = null;
   public boolean quiet = false;
   public boolean enabled = true;
   public boolean pending = false;
   public boolean closed = false;
   public int mode = 0;
   public KeyValueStore response = null;
   /**
    * Stays -1 from the no-argument constructor; fillParams compares it with 1 to decide whether to
    * send Account.
    */
   private int channel = -1;

   /**
    * Passes no link, action -1 and no result callback to Request, and skips attach, so callback
    * stays null.
    */
   public LinkRequest() {
      super(null, -1, null);
   }

   public LinkRequest(int action, int channel, ActionTarget target){
      // ResponseHandler treats the caller it receives as a LinkRequest and calls onResponse on it.
      super(selectChannel(channel), action, new ResponseHandler(target));
      this.channel = channel;
      // Field initializers run right after super(), so enabled is already true here and resent
      // becomes true.
      this.resent = enabled;
      attach(action, target);
   }

   public LinkRequest(int action, int channel, ActionTarget target, int mode) {
      this(action, channel, target);
      this.mode = mode;
   }

   /**
    * Falls through the cases in the order other, 3, 2, 1 and takes the first non-null link. For
    * example, channel 3 with no secondary link but a tertiary one returns the tertiary link, and
    * channel 2 with neither tertiary nor primary drops into the fallback check. Channel 1 tries
    * fallback and then primary, and returns null when neither exists.
    */
   public static SocketLink selectChannel(int channel) {
	      SocketLink c;
	      switch (channel) {
	         default:
	            if (AppUtils.primaryChannel != null) {
	               c = AppUtils.primaryChannel;
	               break;
	            }

	         case 3:
	            if (AppUtils.secondaryChannel != null) {
	               c = AppUtils.secondaryChannel;
	               break;
	            }

	         case 2:
	            if (AppUtils.tertiaryChannel != null) {
	               c = AppUtils.tertiaryChannel;
	               break;
	            } else {
	               if (AppUtils.primaryChannel != null) {
	                  c = AppUtils.primaryChannel;
	                  break;
	               }
	            }

	         case 1:
	            if (AppUtils.fallbackChannel != null) {
	               c = AppUtils.fallbackChannel;
	               break;
	            } else {
	               if (AppUtils.primaryChannel != null) {
	                  c = AppUtils.primaryChannel;
	                  break;
	               }

	               c = null;
	            }
	      }

	      return c;
	   }

   /**
    * Counts every occurrence of the character, so "1|A|B|" with '|' gives 3; a null text throws
    * NullPointerException.
    */
   public static int countOccurrences(String text, int ch) {
	      int count = 0;
	      int pos = text.indexOf(ch);

	      while (pos >= 0) {
	         ++count;
	         pos = text.indexOf(ch, pos + 1);
	      }

	      return count;
	   }

   // Returns the position of the next '|' byte, or start when there is none.
   public static int indexOfSeparator(byte[] buffer, int start) {
      for (int i = start; i < buffer.length; ++i) {
         if (buffer[i] == 124) { // '|'
            return i;
         }
      }

      return start;
   }

	   /**
	    * Keeps only fields closed by a '|' and drops text after the last one; slots not reached
	    * stay null, and separators beyond size are ignored. Example: "1|A|B|" with size 5 gives
	    * {"1","A","B",null,null}.
	    */
	   public static String[] splitFields(String text, int size) {
	      int pos = 0;
	      int i = 0;
	      String[] tokens = new String[size];
	      
	      int idx = text.indexOf(124, 0); // '|'
	      while(idx >= 0 && i < size) {
	         tokens[i] = text.substring(pos, idx);
	         ++i;
	         pos = idx + 1;
	         idx = text.indexOf('|', pos);
	      }

	      return tokens;
	   }

   // Little-endian value stored as one nibble pair per byte.
   public int readPackedInt(byte[] buffer, int offset, int slice) {
      // Each byte's low nibble lands at bit i*8 and its high nibble at i*8+4, so bytes {0x34,0x12}
      // with slice 2 give 0x1234.
      int offset1 = 0;

      for(int i = 0; i < slice; ++i) {
         byte value = buffer[offset + i];
         int low = (value & 15) << (i * 8);
         int high = ((value & 241) >> 4 & 15) << (i * 8 + 4);
         offset1 += low + high;
      }

      return offset1;
   }

   /**
    * size is a byte count, so wide mode reads size/2 two-byte little-endian characters; bytes
    * {0x41,0x00} give "A". Either mode stops at the first zero character.
    */
   public String readString(byte[] buffer, int offset, int size, boolean wide) {
      StringBuffer sb = new StringBuffer();
      int offset1 = 0;
      int length = wide ? size / 2 : size;

      for(int i = 0; i < length; ++i) {
         char ch;
         if (wide) {
            int low = 255 & buffer[offset + offset1++];
            int high = buffer[offset + offset1++] << 8;
            ch = (char)(low | high);
         } else {
            ch = (char)buffer[offset + i];
         }

         if (ch == 0) {
            break;
         }

         sb.append(ch);
      }

      return sb.toString();
   }

   /**
    * Writes a '|' after every field, the last one included, so {"a","b"} becomes "a|b|", a form
    * that splitFields reads back in full.
    */
   public String joinFields(String[] fields) {
	      String result = "";
	      for (int i = 0; i < fields.length; ++i) {
	         result = result + fields[i] + "|";
	      }
	      return result;
	   }

   /**
    * Records the target and the action. For product 1600 it moves mode-1 requests into numbers
    * from 10000 up, and resets other requests to 1 once they reach 10000, changing reqNo and the
    * inherited sequence together.
    */
   public void attach(int action, ActionTarget target) {
      this.callback = target;
      this.action2 = action;
      
	 if (AppContext.config.productCode==1600) {
		 if (this.mode==1) {
			 if (this.reqNo<10000) {
				 this.reqNo +=10000;
				 super.sequence +=10000;
			 }
		 }else {
			 if (this.reqNo>=10000) {
				 this.reqNo =1;
				 super.sequence=1;
			 }
		 }
	 }
   }

   // Integer part of a little-endian 32-bit float.
   public long readReal(byte[] buffer, int offset) {
	      // The sign comes from the top bit of the last byte, and the exponent from the next eight
	      // bits minus 127. The top seven mantissa bits plus the implicit leading 1 come from the
	      // third byte, and lower bytes are shifted in as the exponent grows. Example: 10.0f is
	      // {0x00,0x00,0x20,0x41}, which gives exponent 3 and mantissa 0xA0, and 0xA0 >> 4 = 10.
	      long b0 = (long)buffer[offset];
	      long b1 = (long)buffer[offset + 1];
	      long b2 = (long)buffer[offset + 2];
	      long b3 = (long)buffer[offset + 3];
	      // Arithmetic shift of the still-signed byte: -1 when the sign bit is set, otherwise 0.
	      // It multiplies the result at the end to negate it.
	      long sign = b3 >> 7;
	      // Turns each signed byte into its unsigned value from 0 to 255.
	      if (b0 < 0L)
	         b0 += 256;
	      if (b1 < 0L)
	         b1 += 256;
	      if (b2 < 0L)
	         b2 += 256;
	      if (b3 < 0L)
	         b3 += 256;
	      long b33 = b3;
	      // Clears the sign bit so only exponent bits remain.
	      if (sign < 0L)
	    	  b33 = b3 ^ 0x80;
	      long exponent = ((b33 << 1) + (b2 >> 7)) - 127L;
	      long mantissa = b2 | 0x80L;
	      long result = 0L;
	      if (exponent <= 7L)
	         result = mantissa >> (7L - exponent);
	      else if (exponent > 7L && exponent <= 15L)
	         result = (b1 >> (15L - exponent)) + (mantissa << (exponent - 7L));
	      else if (exponent > 15L && exponent <= 23L)
	         result = (b0 >> (23L - exponent)) + (b1 << (exponent - 15L)) + (mantissa << (exponent - 7L));
	      else if (exponent > 23L)
	         result = (b0 << (exponent - 23L)) + (b1 << (exponent - 15L)) + (mantissa << (exponent - 7L));

	      if (sign < 0L)
	    	  result *= sign;
	      return result;
	   }

   /**
    * Reads four bytes at offset as an unsigned little-endian value, so {0x01,0,0,0x80} gives
    * 2147483649; reading past the array is caught and returns 0.
    */
   public long readUnsignedLong(byte[] buffer, int offset, int size) {
      long lVal = 0L;

      try {
         long b0 = (long)buffer[offset] & 255L;
         long b1 = (long)buffer[offset + 1] & 255L;
         long b2 = (long)buffer[offset + 2] & 255L;
         long b3 = (long)buffer[offset + 3] & 255L;
         lVal = b3 << 24 | b2 << 16 | b1 << 8 | b0 << 0;
      } catch (Exception e) {
      }

      return lVal;
   }

   /**
    * Every failure inside is swallowed, so params set before the failure stay set and the rest are
    * skipped.
    */
   public void fillParams(String code) {
	   try {
	         this.setParam("MobileCode", code);
	         this.setParam("MobileType", "3");
	         // Products 1000 to 1099 and the listed codes send the session's cfrom as Cfrom plus
	         // the configured tfrom. All others send it as From, with empty Cfrom and Tfrom.
	         if ((AppContext.config.productCode < 1000 || AppContext.config.productCode >= 1100) 
	        		 && AppContext.config.productCode != 1600 
	        		 && AppContext.config.productCode != 2600 
	        		 && AppContext.config.productCode != 2700 
	        		 && AppContext.config.productCode != 2701 
	        		 && AppContext.config.productCode != 1004
	        		 && AppContext.config.productCode != 2900
	        		 && AppContext.config.productCode != 2200
	        		 ) {
	        	 
	            this.setParam("From", AppContext.getSession().cfrom);
	            this.setParam("Cfrom", "");
	            this.setParam("Tfrom", "");
	            
	         } else {
	            this.setParam("Cfrom", AppContext.getSession().cfrom);
	            this.setParam("Tfrom", AppContext.config.tfrom);
	         }
	         
	         // Each mode sends the token that its replies update in onResponse, except that
	         // product 1600 sends an empty mode-1 token for action 104.
	         switch (this.mode) {
	         case 1:
	        	 if (this.action2==104&&AppContext.config.productCode==1600)
	        		 setParam("Token", "");
	        	 else
	        		 setParam("Token", LinkRequest.tokenMode1);
	            break;
	         case 2:
	            setParam("Token", LinkRequest.tokenMode2);
	            break;
	         default:
	            setParam("Token", token);
	         }
	         
	         if (AppContext.config.productCode==1600) {
	        	 if (this.channel==1&&AppContext.normalAccount!=null) {
	        		 // Account is sent only on product 1600, channel 1, with AppContext.normalAccount
	        		 // set, and not for actions 100 or 104.
	        		 if (this.action2!=100&&this.action2!=104)
	        			 this.setParam("Account", AppContext.normalAccount.account);
	        	 }
	         }
	      } catch (Exception e) {
	      }
   }

   /**
    * Maps a negative int to value + 2^32 by clearing the sign bit and adding 2^31, so -1 gives
    * 4294967295; non-negative values are unchanged.
    */
   public long toUnsigned(int value) {
	      long lVal = Long.valueOf((long)value);
	      if (lVal < 0L) {
	         lVal &= 2147483647L;
	         lVal += 2147483648L;
	      }

	      return lVal;
   }

   /**
    * Returns text up to and including the first '\n'; with no newline, indexOf gives -1 and the
    * result is empty.
    */
   public String firstLine(String text) {
	      return text.substring(0, text.indexOf(10) + 1);
   }

   /**
    * Reads two bytes, hour then minute, as zero-padded digits, so {9,5} gives "09:05".
    */
   public String formatTime(byte buffer[], int offset) {
      StringBuffer sb = new StringBuffer();
      int hour = buffer[offset];
      int minute = buffer[offset + 1];
      sb.append((char)(hour / 10 + 48)).append((char)(hour % 10 + 48)).append(':').append((char)(minute / 10 + 48)).append((char)(minute % 10 + 48));
      return sb.toString();
   }

   /**
    * Reads two bytes as hundreds and units, so {1,4} gives 104.
    */
   public int readAction(byte[] bytes, int i) {
      return bytes[i] * 100 + bytes[i + 1];
   }

   /**
    * Splits on CRLF into one row per record and splits each row on '|'. Blank records leave a null
    * row, and null input returns null.
    */
   public String[][] parseRecords(String input, int num) {
      if (input != null) {
         if (input.indexOf("\r\n") < 0) {
            // Lets a single record without a line ending still be split. String.split drops
            // trailing empty strings, so a final CRLF adds no row.
            input = input + "\r\n";
         }
         String[] recs = input.split("\r\n");
         if (recs.length != num) {
            ;
         }

         String[][] output = new String[recs.length][];

         for(int i = 0; i < recs.length; ++i) {
            String rec = recs[i];
            if (!AppUtils.isBlank(rec)) {
               String[] fields = AppUtils.split(rec, "|");
               if (fields != null && fields.length > 0) {
                  output[i] = fields;
               }
            }
         }

         return output;
      } else {
         return null;
      }
   }

   /**
    * Expects response to be stored first, as ResponseHandler does. ks is the store that the caller
    * passes in, and it is read here only for NewMarketNo.
    */
   public void onResponse(KeyValueStore ks) {
    	 LogUtil.log("Link", "2====in LinkOnAns()");
         this.action2 = this.response.getInt("Action");
         this.errorNo = this.response.getInt("ErrorNo");
         this.errorMessage = this.response.getString("ErrorMessage");
         
         // Modes 1 and 2 keep their own tokens. Every other mode updates the shared token. A
         // reply without Token keeps the stored value.
         switch (mode) {
         case 1:
        	 tokenMode1 = response.getString("Token", tokenMode1);
        	 break;
         case 2:
        	 tokenMode2 = response.getString("Token", tokenMode2);
        	 break;
         default:
        	 token = response.getString("Token", token);
         }
         	 
         onLineMessage = this.response.getString("OnLineMessage");
         // For action 2 the message is shown but left in onLineMessage; for other actions it is
         // shown and then cleared.
         if (action2==2&&AppContext.getSession().showMessage && onLineMessage != null && onLineMessage.length() > 0 && this.callback != null) {
            this.callback.showNotice(onLineMessage);
         }

         if (action2!=2&&AppContext.getSession().showMessage && onLineMessage != null && onLineMessage.length() > 0) {
            if (this.callback != null) {
               this.callback.showNotice(onLineMessage);
            }

            onLineMessage = "";
         } else if (onLineMessage == null) {
            onLineMessage = "";
         }
         
         // handleError can retry the session or change action2 before this branch is chosen. Quiet
         // requests skip hiding the loader and report status 0 instead of 2.
         if (this.handleError(this.errorNo)) {
            try {
               this.callback.showError(this);
            } catch (Exception e) {}
         } else if (this.errorNo == -206008 && !this.quiet && ks != null && ks.getInt("NewMarketNo") > 0) {
        	 FormBase.marketIndex = 0;
            this.callback.showMarket(true);
         } else if (!this.quiet) {
            try {
               this.callback.hideLoading();
            } catch (Exception e) {}

            this.callback.showResult(this.errorMessage, 2, this);
         } else {
            this.callback.showResult(this.errorMessage, 0, this);
         }

         LogUtil.log("Link", "3====LinkOnAns succ;RecData.length="+(recData == null ? 0 : recData.length));
   }

   // True when the error is to be passed to the callback's error handling.
   public boolean handleError(int errNo) {
    	  // Non-negative numbers return true, as does every reply to action 55, whose code is
    	  // treated as 0. Otherwise -206010 returns true after action2 becomes 32, and -80 returns
    	  // false unless allowDebug is set. A session error, judged from the errorNo field rather
    	  // than the argument, retries through the session and returns false. -202008, -203009,
    	  // -206016 and the five codes further down return true. -19992, -300, -10 and -10058
    	  // clear keepAlive and return false, and any other negative code returns false.
    	  boolean b = true;
   	      if (errNo < 0) {
    	         boolean result = false;
    	         int code = errNo;
    	         if (this.action2 == 55) {
    	            result = true;
    	            code = 0;
    	         }

    	         if (code == -206010) {
    	        	 // Action 32 also makes notifyFinished skip the page refresh.
    	        	 this.action2 = 32;
    	         } else {
    	        	 if (code != -80 || AppContext.allowDebug) {
    	        		 if (this.isSessionError()) {
    	        			 AppContext.getSession().retry(this);
    	        			 return result;
    	        		 }

    	        		 if (code == -202008 || code == -203009 || code == -206016) {
    	        			 return b;
    	        		 }

    	        		 if (code == -19992 || code == -300 || code == -10 || code == -10058) {
    	        			 AppContext.getSession().keepAlive = false;
    	        			 return result;
    	        		 }

    	        		 if (code == -410304076 || code == -485 || code == -162022160 || code == -410309160 || code == -162003150) {
    	        			 return b;
    	        		 }
    	        	 }

    	        	 b = result;
    	         }
    	      }

    	      return b;
    }

	/**
	 * Only fills the params from AppContext.mobileCode; nothing is sent here.
	 */
	public void sendPending() {
		this.fillParams(AppContext.mobileCode);
	}
   
   /**
    * Reads the number before the first '|'. When it is -1, the first character is removed and the
    * rest is checked again, so "-1|x" becomes "1|x". Any exception, such as substring throwing
    * when there is no '|', returns null.
    */
   public String trimPrefix(String input) {
	      try {
	         int index = AppUtils.toInt(input.substring(0, input.indexOf("|")));
	         if (index == -1) {
	            input = this.trimPrefix(input.substring(1, input.length()));
	         }
	      } catch (Exception e) {
	         input = null;
	      }

	      return input;
	   }

   /**
    * These four error numbers make handleError retry through the session.
    */
   public boolean isSessionError() {
      return this.errorNo == -204007 || this.errorNo == -204008 || this.errorNo == -10001 || this.errorNo == -204009;
   }

   /**
    * Returns one AccountInfo per newline-ended line, or null for null input.
    */
   public Vector parseRecordList(String input) {
      Vector items = new Vector();
      if (input != null) {
         int pos = 0;

         // Each record must end in '\n', and text after the last newline is ignored. The body
         // finds the next newline itself.
         for(int offset = input.indexOf(10, 0); offset >= 0; ) {
            AccountInfo item = new AccountInfo();
            String values = input.substring(pos, offset);
            int n = countOccurrences(values, 124);
            // Ensures at least five slots so fields 0 to 4 can be read; slots past the last '|'
            // are null. For example, "7|Name|Sub|Det|1|" gives id 7 and selected true.
            if (n < 5) {
               n = 5;
            }

            String[] fields = splitFields(values, n);
            item.id = fields[0];
            item.title = fields[1];
            item.subtitle = fields[2];
            item.detail = fields[3];
            item.selected = fields[4] != null && fields[4].compareTo("1") == 0;
            item.visible = true;
            // extraIndex and tokenIndex can only reach columns within n, the '|' count. Without a
            // token column, the session's defaultFlag decides flagged.
            if (AppContext.extraIndex > 0 && fields.length > AppContext.extraIndex) {
               item.extra = fields[AppContext.extraIndex];
            }

            if (AppContext.getSession().tokenIndex >= 0 && fields.length > AppContext.getSession().tokenIndex) {
               item.flagged = fields[AppContext.getSession().tokenIndex] != null && fields[AppContext.getSession().tokenIndex].compareTo("1") == 0;
            } else {
               item.flagged = AppContext.getSession().defaultFlag == 1;
            }

            items.addElement(item);
            // Skips past the newline so the next record starts after it.
            pos = ++offset;
            offset = input.indexOf(10, offset);
         }

         return items;
      }

      return null;
   }

   /**
    * The target calls are wrapped, so a failure or a null callback there still lets notifyFinished
    * send the request.
    */
   public void finishLink() {
      try {
         LogUtil.log("Link", "1====action=" + action2);

         if (!this.quiet) {
            this.callback.setLoading(true, true, 0);
         }

         this.callback.handleFinish(this);
      } catch (Exception e) {
      }

      this.notifyFinished();
   }

   public void notifyFinished() {
	      // The request is sent before the refresh. The refresh is skipped when quiet, for action
	      // 32, without a BasePage callback, or when no screen of the page's id is shown.
	      super.send();

	      if (this.callback != null && !this.quiet && this.action2 > 0 && this.callback instanceof BasePage && this.action2 != 32 && ((BasePage)this.callback).controller.getPage(((BasePage)this.callback).pageId) != null) {
	         ViewGroupBase page = ((BasePage)this.callback).controller.getPage(((BasePage)this.callback).pageId);
	         page.refreshView(page.contentView);
	      }
	   }

   /**
    * Works like parseRecordList, but records end with character code 3 and only the first five
    * columns are used.
    */
   public Vector parseSimpleList(String input) {
      Vector items = new Vector();
      if (input != null) {
         int pos = 0;

         // The update searches again from the position the body already found. indexOf includes
         // that position, so it returns it again and no record is skipped.
         for(int offset = input.indexOf(3, 0); offset >= 0; offset = input.indexOf(3, offset)) {
            AccountInfo item = new AccountInfo();
            String values = input.substring(pos, offset);
            int n = countOccurrences(values, 124);
            if (n < 5) {
               n = 5;
            }

            String[] fields = splitFields(values, n);
            item.id = fields[0];
            item.title = fields[1];
            item.subtitle = fields[2];
            item.detail = fields[3];
            item.selected = fields[4] != null && fields[4].compareTo("1") == 0;
            item.visible = true;
            items.addElement(item);
            pos = ++offset;
            offset = input.indexOf(3, offset);
         }

         return items;
      }

      return null;
   }
}
