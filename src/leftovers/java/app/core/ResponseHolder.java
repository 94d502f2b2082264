/*
 * Keeps one untyped data slot whose runtime type depends on how the holder was made: an int[2]
 * scratch array for viewToJson, an ArrayDeque stack for pushNode, a JSONObject for getMediaType,
 * or the Response2 that startSessionInternal builds. Each method casts data to the type it
 * expects, so a holder must be created for the method it will serve, or the cast throws
 * ClassCastException. startSession and startSessionInternal overwrite data, after which
 * getMetadata returns the built response.
 */
package app.core;

import android.view.View;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class ResponseHolder implements Session, Queueable {

    public Object data;

    // The kind selects what the holder keeps in data.
    public ResponseHolder(int kind) {
        // Kind 4 gives the stack pushNode needs; any unlisted kind gives the two-slot array
        // viewToJson fills.
        switch (kind) {
            case 4:
                this.data = new ArrayDeque<ByteNode>();
                break;
            case 6:
                this.data = Lists2.createList(2, 1, 5);
                break;
            case 8:
                this.data = new CopyOnWriteArrayList<>();
                break;
            default:
                this.data = new int[2];
                break;
        }
    }

    /**
     * Wraps a ready value, such as a JSONObject for getMediaType or a Payload2 for getSource.
     */
    public ResponseHolder(Object source) {
        this.data = source;
    }

    @Override
    public Object getSource() {
        return (Payload2) this.data;
    }

    @Override
    public Object getMetadata() {
        return (Response2) this.data;
    }

    public int getMediaType() {
        int mediaType;
        // Stored media_type 0 becomes 2 and 1 stays 1; a missing key reads as -1 and, like any
        // other value, becomes 3.
        switch (((JSONObject) data).optInt("media_type", -1)) {
            case 0:
                mediaType = 2;
                break;
            case 1:
                mediaType = 1;
                break;
            default:
                mediaType = 3;
                break;
        }
        return mediaType;
    }

    public JSONObject viewToJson(View view) {
        if (view == null) {
            // A null view yields a rectangle of all zeros instead of failing.
            return RectFactory.create(0, 0, 0, 0);
        }

        int[] array = (int[]) this.data;
        int width = view.getWidth();
        int height = view.getHeight();
        // Writes the screen x and y into the shared array, so data must hold at least two ints.
        view.getLocationOnScreen(array);
        int x = array[0];
        int y = array[1];
        return RectFactory.create(x, y, width, height);
    }


    /**
     * Builds a response from the builder that source makes for requestContext.result and stores it
     * in data. It then streams the response task's input through a codec, a collector and a
     * mapping step.
     */
    public ResultStream startSessionInternal(RequestContext requestContext, ProviderSource source, Response2 existingResponse) {
        Builder builder = source.createBuilder((FactoryKey) requestContext.result);
        
        Handler2 handler = new Handler2();
        
        switch(builder.type) {
            case 0:
                builder.handler = handler;
                break;
            default:
                builder.handler = handler;
                break;
        }

        Response2 result = (Response2) builder.build();
        this.data = result;
        
        AdRequestTask task = result.getTask();
        
        Buffer2 buffer = new Buffer2();
        Codec codec = Codec.of(task.getInput());
        Callback4 collector = new Callback4(12, buffer, task);
        DefaultContext context = DefaultContext.INSTANCE;
        // Both stages share the same buffer and run on DefaultContext.INSTANCE.
        return Flows.mapOn(Flows.transformOn(codec, collector, context), new MapCallback(7, buffer), context);
    }

    // Pushes a node onto the stack, merging smaller prefixes so the rope stays balanced.
    public void pushNode(ByteNode node) {
        if (node.isLeaf()) {
            int weight = node.getLength();
            // A miss returns -(insertion point) - 1, so the index becomes the largest minLengths
            // entry not above the weight; a miss with insertion point 3 gives index 2.
            int index = Arrays.binarySearch(RopeNode.minLengths, weight);
            if (index < 0) {
                int insertionPoint = -index - 1;
                index = insertionPoint - 1;
            }

            ArrayDeque<ByteNode> stack = (ArrayDeque<ByteNode>) this.data;
            int nextMinWeight = RopeNode.minLengthAt(index + 1);

            // Only when the top node is shorter than the next bucket's minimum are stack tops
            // folded in; otherwise the leaf is pushed as it is.
            if (!stack.isEmpty() && stack.peek().getLength() < nextMinWeight) {
                int minWeight = RopeNode.minLengthAt(index);
                ByteNode combined = stack.pop();
                // Joins every node shorter than this bucket's minimum into one subtree, with the
                // older node on the left so byte order is kept.
                while (!stack.isEmpty() && stack.peek().getLength() < minWeight) {
                    ByteNode left = stack.pop();
                    combined = new RopeNode(left, combined);
                }

                RopeNode result = new RopeNode(combined, node);

                // Keeps absorbing stack tops while they are shorter than the minimum of the bucket
                // above the grown result.
                while (!stack.isEmpty()) {
                    int len = result.length;
                    int resultIndex = Arrays.binarySearch(RopeNode.minLengths, len);

                    if (resultIndex < 0) {
                        int insertionPoint = -resultIndex - 1;
                        resultIndex = insertionPoint - 1;
                    }

                    int topMinWeight = RopeNode.minLengthAt(resultIndex + 1);
                    if (stack.peek().getLength() >= topMinWeight) {
                        break;
                    }
                    ByteNode left = stack.pop();
                    result = new RopeNode(left, result);
                }
                stack.push(result);
                return;
            }
            stack.push(node);
            return;
        }
        // Any non-leaf node must be a RopeNode; other node types throw.
        if (!(node instanceof RopeNode)) {
            throw new IllegalArgumentException("Has a new type of ByteString been created? Found " + node.getClass());
        }
        RopeNode rope = (RopeNode) node;
        ByteNode left = rope.left;
        // Left is pushed before right, so leaves reach the stack in byte order.
        pushNode(left);
        ByteNode right = rope.right;
        pushNode(right);
    }

    @Override
    public ResultStream startSession(RequestContext requestContext, ProviderSource source) {
        return startSessionInternal(requestContext, source, null);
    }

    /**
     * Leaves data null until startSession assigns a response.
     */
    public ResponseHolder() {
    }
}
