/*
 * Keeps timestamped values in two parallel circular arrays, oldest at head, growing by doubling
 * when full, and returns them in order through poll and pollFloor under the instance lock. The
 * other constructors reuse the same fields for other payloads: a byte payload plus log client for
 * sendLog, or a callback plus value holder for invokeCallback. Each method casts the fields to the
 * types its own constructor stored.
 */
package app.core;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public final class RingBuffer {
   public int head;
   public int size;
   // Depending on the constructor, these hold timestamps and values or other payloads.
   public Object times;
   public Object values;
   
   public RingBuffer() {
      super();
      // Starting capacity is 10, and add doubles it each time the buffer fills.
      this.times = new long[10];
      this.values = new Object[10];
   }

   public RingBuffer(int head, ArrayList times, int size, ItemSource values) {
      super();
      this.head = head;
      this.times = times;
      this.size = size;
      this.values = values;
   }

   public RingBuffer(LogClient values, byte[] times) {
      super();
      this.values = values;
      this.times = times;
   }

   public RingBuffer(int ignored) {
      super();
   }

   public final Map getDefaultMap() {
      return MapDefaults.DEFAULT_MAP;
   }

   public final int getSize() {
      return this.size;
   }

   public final AccessibilityCallback getCallback() {
      return null;
   }

   public final int getHead() {
      return this.head;
   }

   public final synchronized void clear() {
      this.head = 0;
      this.size = 0;
      // Only value slots are nulled; stale timestamps stay but cannot be read while size is 0.
      Arrays.fill((Object[])this.values, (Object)null);
   }

   public final synchronized int size() {
      return this.size;
   }

   public final synchronized void sendLog() {

      try {
         // The byte payload goes out with head as event code and size as event type; a
         // RemoteException is logged and dropped.
         if (((LogClient)this.values).enabled) {
            LogService service = ((LogClient)this.values).service;
            service.setData(((byte[])this.times));
            service.setEventCode(this.head);
            service.setEventType(this.size);
            service.commit();
            service.send();
         }
      }
      catch(RemoteException e) {
         Log.d("GASS", "Clearcut log failed", e);
      }
   }

   public final synchronized void add(long timestamp, Object value) {
      int count = this.size;
      // A timestamp not after the newest queued one discards all queued entries.
      if(count > 0 && timestamp <= ((long[])this.times)[(this.head + count - 1) % ((Object[])this.values).length]) {
         this.clear();
      }

      int capacity = ((Object[])this.values).length;
      if(this.size >= capacity) {
         int newCapacity = capacity + capacity;
         long[] newTimes = new long[newCapacity];
         Object[] newValues = new Object[newCapacity];
         // Unwraps into the new arrays so the new head is 0: at capacity 10 and head 4, slots 4 to
         // 9 move to 0 to 5 and slots 0 to 3 move to 6 to 9.
         int tailLength = capacity - this.head;
         System.arraycopy(this.times, this.head, newTimes, 0, tailLength);
         System.arraycopy(this.values, this.head, newValues, 0, tailLength);
         if(this.head > 0) {
            System.arraycopy(this.times, 0, newTimes, tailLength, this.head);
            System.arraycopy(this.values, 0, newValues, tailLength, this.head);
         }

         this.times = newTimes;
         this.values = newValues;
         this.head = 0;
      }

      int index = (this.head + this.size) % ((Object[])this.values).length;
      ((long[])this.times)[index] = timestamp;
      ((Object[])this.values)[index] = value;
      ++this.size;
   }

   public final Object removeFirst() {
      // Not synchronized itself; poll and pollFloor call it while holding the lock.
      StateChecks.checkState(this.size > 0);
      Object value = ((Object[])this.values)[this.head];
      ((Object[])this.values)[this.head] = null;
      this.head = (this.head + 1) % ((Object[])this.values).length;
      --this.size;
      return value;
   }

   public final synchronized Object pollFloor(long timestamp) {
      Object value = null;
      while(true) {
         if(this.size <= 0) {
            break;
         }

         // Stops at the first entry later than timestamp, so the result is the latest entry at or
         // before it, with older ones discarded; null if none qualifies.
         if(timestamp - ((long[])this.times)[this.head] < 0) {
            break;
         }

         value = this.removeFirst();
      }

      return value;
   }

   public final void invokeCallback() {
      ((AccessibilityCallback)this.times).invoke(((ValueHolder)this.values).value);
   }

   public final synchronized Object poll() {
      if (this.size == 0) {
         return null;
      }
      return this.removeFirst();
   }
}
