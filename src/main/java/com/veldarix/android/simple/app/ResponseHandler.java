/*
 * Delivers a link's result or error for a LinkRequest to its ActionTarget on the main thread.
 * Calls from other threads are reposted to the main looper and run again there. A result is logged
 * by key only, stored in the caller's response field and then handed to its onResponse. An error
 * goes straight to showResult with status 1, and exceptions from either path are swallowed.
 */
package com.veldarix.android.simple.app;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.veldarix.android.simple.base.ActionTarget;
import net.prinono.Entry;
import net.prinono.KeyValueStore;
import net.prinono.ResultCallback;

import java.util.Iterator;

class ResponseHandler implements ResultCallback {
   private final ActionTarget listener;

   ResponseHandler(ActionTarget listener) {
      this.listener = listener;
   }

   @Override
   public void onError(final Object caller, final KeyValueStore request, final String errorMessage) {
      // Results arrive on the link's thread; the page takes them on the main thread, which owns its views.
      if (Looper.myLooper() != Looper.getMainLooper()) {
         // The reposted call finds itself on the main looper and continues past this check.
         new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
               onError(caller, request, errorMessage);
            }
         });
         return;
      }
      try {
         this.listener.setLoading(true, true, 100);
         // Status 1 marks a link error; onResponse uses 2 and 0 for server replies.
         listener.showResult(errorMessage, 1, (LinkRequest)caller);
      } catch (Exception e) {
      }
   }

   @Override
   public void onResult(final Object caller, final KeyValueStore request, final KeyValueStore response) {
      if (Looper.myLooper() != Looper.getMainLooper()) {
         new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
               onResult(caller, request, response);
            }
         });
         return;
      }
      try {
    	  // Logs every sent and received entry key, with all values masked.
    	  Iterator<java.util.Map.Entry> i=request.entries.entrySet().iterator();
    	  while(i.hasNext()){
    		  java.util.Map.Entry e1=i.next();
    		  Entry value = (Entry) e1.getValue();
    		  String mKey = value.key;
    		  Log.e("SendData", "SendData:"+mKey+"=***");
    	  }
    	  
    	  Iterator<java.util.Map.Entry> i2=response.entries.entrySet().iterator();
    	  while(i2.hasNext()){
    		  java.util.Map.Entry e1=i2.next();
    		  Entry value = (Entry) e1.getValue();
    		  String mKey = value.key;
    		  Log.e("DealData", "DealData:"+mKey+"=***");
    	  }
    	  
         // The response must be stored before onResponse runs, since onResponse reads the field
         // rather than its argument.
         this.listener.setLoading(true, true, 100);
         ((LinkRequest)caller).response = response;
         ((LinkRequest)caller).onResponse(request);
         
      } catch (Exception e) {
      }

   }
}
