/*
 * Doubly linked chain of processing nodes, each giving a forward transform process() and a
 * backward transform processReverse(). apply() recurses along next links before transforming, so
 * the last node handles the input first and the node it was called on handles it last.
 * applyReverse() runs the other way, from this node onward, and stops at a null result. The static
 * helpers insert a node before or after a node found by name, and unlink() detaches the nodes that
 * follow an unlocked node.
 */
package com.igexin.codec;

import apkmanager.stringen.v1.StringDecoder;
import com.igexin.base.core.scheduler.task.SchedulableTask;

import java.io.IOException;
import java.util.Objects;

public abstract class ChainNode {

   protected ChainNode next;
   protected ChainNode prev;
   protected String name;
   /**
    * Set only by the public constructor; a locked node ignores unlink().
    */
   protected boolean locked;


   private ChainNode(String name) {
      this.name = name;
   }

   public ChainNode(String name, byte flag) {
      this.name = name;
      this.locked = true;
   }

   private static int defaultValue() {
      return ChainNode.Mode.THREE;
   }

   // Inserts a node before the node carrying the given name, searching along prev.
   private static void relink(ChainNode node, String targetName, String newName, ChainNode inserted) {
      // A null newName throws before any link is changed.
      Objects.requireNonNull(newName, StringDecoder._se_v1("").intern());
      if(node != null) {
         ChainNode previous = node.prev;
         // Matching node: the inserted node goes between it and its former prev.
         if(node.name.equals(targetName)) {
            inserted.next = node;
            node.prev = inserted;
            inserted.prev = previous;
            if(previous != null) {
               previous.next = inserted;
            }
         } else {
            // The search starts at node.prev and stops at the first node with the name or at the
            // head; if none matches, the inserted node is placed before the head.
            for(; previous.prev != null && !previous.name.equals(targetName); previous = previous.prev) {}

            ChainNode before = previous.prev;
            if(before == null) {
               previous.prev = inserted;
               inserted.next = previous;
            } else {
               inserted.prev = before;
               previous.prev.next = inserted;
               inserted.next = previous;
               previous.prev = inserted;
            }
         }
      }

      // The name is set even when node is null, in which case nothing is linked.
      inserted.name = newName;
   }

   // Inserts a node after the node carrying the given name, searching along next.
   private static void relinkReverse(ChainNode node, String targetName, String newName, ChainNode inserted) {
      Objects.requireNonNull(newName, StringDecoder._se_v1("").intern());
      if(node != null) {
         ChainNode following = node.next;
         if(node.name.equals(targetName)) {
            node.next = inserted;
            inserted.prev = node;
            inserted.next = following;
            following.prev = inserted;
         } else {
            // If no node matches, the search stops at the tail and the inserted node is appended
            // after it.
            for(; following.next != null && !following.name.equals(targetName); following = following.next) {}

            ChainNode after = following.next;
            if(after == null) {
               following.next = inserted;
               inserted.prev = following;
            } else {
               after.prev = inserted;
               inserted.next = after;
               inserted.prev = following;
               following.next = inserted;
            }
         }
      }

      inserted.name = newName;
   }

   private static int defaultIndex() {
      return ChainNode.Mode.THREE;
   }

   private String getName() {
      return this.name;
   }

   public final Object apply(ChainContext context, Object input) {
      // A null input throws NullPointerException before any node runs.
      Objects.requireNonNull(input, StringDecoder._se_v1("").intern());
      ChainNode following = this.next;
      if(following != null) {
         // For a chain A, B, C, A.apply runs C.process, then B.process, then A.process.
         input = following.apply(context, input);
      }

      return this.process(input);
   }

   public abstract Object process(Object input);

   protected final void link(ChainNode node) {
      if(node != null) {
         ChainNode following = node.next;
         // Places this node right after node, taking over node's former next as its own.
         node.next = this;
         this.prev = node;
         this.next = following;
      }
   }

   public final SchedulableTask applyReverse(ChainContext context, Object input) throws IOException {
      Object result = this.processReverse(input);
      ChainNode following = this.next;
      // A null result stops the walk and is returned as is; the final cast throws
      // ClassCastException if the result is not a SchedulableTask.
      if(following != null && result != null) {
         result = following.applyReverse(context, result);
      }

      return (SchedulableTask)result;
   }

   public abstract Object processReverse(Object input) throws IOException;

   public final void unlink() {
      if(!this.locked) {
         while(true) {
            ChainNode following = this.next;
            if(following == null) {
               return;
            }

            // Each pass detaches the immediate follower by clearing its next and making this node
            // skip over it, until this.next is null.
            ChainNode afterFollowing = following.next;
            following.next = null;
            this.next = afterFollowing;
         }
      }
   }

   public static final class Mode {

      public static final int ONE = 1;
      public static final int TWO = 2;
      public static final int THREE = 3;
      private static final int[] VALUES;


      private Mode(String name, int ordinal) {}

      static {
         int[] values = new int[]{ONE, TWO, THREE};
         VALUES = values;
      }

      private static int[] valuesCopy() {
         // Returns a copy, so callers cannot change the shared array.
         return VALUES.clone();
      }
   }
}
