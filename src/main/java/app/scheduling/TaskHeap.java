/*
 * Array-backed binary min-heap of HeapNode, ordered by compareTo, where every node keeps its own
 * slot in index. Each placement and every swap updates that field, which is what lets remove find
 * a node directly. The size lives in a volatile field accessed through an atomic updater. peek and
 * remove lock on this object, while add and removeAt take no lock of their own.
 */
package app.scheduling;

import coroutine.core.HeapNode;
import coroutine.core.HeapOwner;
import runtime.ParameterChecks;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// Binary min-heap whose nodes track their own index.
public class TaskHeap {
    public static final AtomicIntegerFieldUpdater SIZE_UPDATER = AtomicIntegerFieldUpdater.newUpdater(TaskHeap.class, "_size");
    private volatile int _size;
    public HeapNode[] heap;

    public final void add(HeapNode node) {
        int newSize;
        // The cast requires the runtime object to implement HeapOwner.
        node.setHeap((HeapOwner) this);
        HeapNode[] originalHeap = this.heap;
        // The array is created lazily with 4 slots and doubles when it is full. For example,
        // adding a fifth node grows the array from 4 to 8.
        if (originalHeap == null) {
            originalHeap = new HeapNode[4];
            this.heap = originalHeap;
        } else if (SIZE_UPDATER.get(this) >= originalHeap.length) {
            newSize = SIZE_UPDATER.get(this) * 2;
            originalHeap = (HeapNode[]) Arrays.copyOf(originalHeap, newSize);
            ParameterChecks.checkNotNullExpression(originalHeap, "copyOf(this, newSize)");
            this.heap = originalHeap;
        }
        int i = SIZE_UPDATER.get(this);
        SIZE_UPDATER.set(this, i + 1);
        originalHeap[i] = node;
        node.index = i;
        // The new node starts in the last slot and rises until its parent compares no greater.
        siftUp(i);
    }

    public final HeapNode peek() {
        HeapNode nHeapNode;
        synchronized (this) {
            HeapNode[] heapNodes = this.heap;
            if (heapNodes != null) {
                // Vacated slots are cleared by removeAt, so an empty heap makes this return null.
                nHeapNode = heapNodes[0];
            } else {
                nHeapNode = null;
            }
        }
        return nHeapNode;
    }

    public final void remove(HeapNode value) {
        synchronized (this) {
            // A removed node has its heap cleared and its index set to -1, so removing the same
            // node twice does nothing.
            if (value.getHeap() != null) {
                removeAt(value.index);
            }
        }
    }

    public final HeapNode removeAt(int index) {
        HeapNode[] heapNodeArr = this.heap;
        ParameterChecks.checkNotNull(heapNodeArr);
        AtomicIntegerFieldUpdater atomicIntegerFieldUpdater = SIZE_UPDATER;
        // Shrinks the size first. The new size is the slot of the last node, which is swapped into
        // the hole, so the target ends up in that last slot.
        atomicIntegerFieldUpdater.set(this, atomicIntegerFieldUpdater.get(this) - 1);
        if (index < atomicIntegerFieldUpdater.get(this)) {
            swap(index, atomicIntegerFieldUpdater.get(this));
            int parent = (index - 1) / 2;
            // If the moved node is smaller than its parent it can only move up. Otherwise it sifts
            // down.
            if (index > 0 && heapNodeArr[index].compareTo(heapNodeArr[parent]) < 0) {
                swap(index, parent);
                siftUp(parent);
            } else {
                while (true) {
                    // Despite the names, right is the first child 2i+1 and left+2 is the second
                    // child 2i+2. For index 1 with a size of 4, the children are slots 3 and 4,
                    // but only slot 3 is in range, so min stays 3.
                    int left = index * 2;
                    int right = left + 1;
                    if (right >= atomicIntegerFieldUpdater.get(this)) {
                        break;
                    }
                    HeapNode[] heap2 = this.heap;
                    ParameterChecks.checkNotNull(heap2);
                    int min = right;
                    if (left + 2 < atomicIntegerFieldUpdater.get(this) && heap2[left + 2].compareTo(heap2[right]) < 0) {
                        min = left + 2;
                    }
                    // The loop stops once the node is no greater than its smaller child, and the
                    // break above ends it when the node has no child.
                    if (heap2[index].compareTo(heap2[min]) <= 0) {
                        break;
                    }
                    swap(index, min);
                    index = min;
                }
            }
        }
        HeapNode[] heapNodeArr2 = this.heap;
        ParameterChecks.checkNotNull(heapNodeArr2);
        AtomicIntegerFieldUpdater sizeUpdater = SIZE_UPDATER;
        HeapNode node = heapNodeArr2[sizeUpdater.get(this)];
        ParameterChecks.checkNotNull(node);
        // Detaches the removed node and clears its slot. A later remove call then sees no heap,
        // and peek sees null when the heap is empty.
        node.setHeap(null);
        node.index = -1;
        heapNodeArr2[sizeUpdater.get(this)] = null;
        return node;
    }

    public final void siftUp(int i) {
        while (i > 0) {
            HeapNode[] heapNodeArr = this.heap;
            ParameterChecks.checkNotNull(heapNodeArr);
            // The parent of slot i is (i - 1) / 2, so slot 5 compares with slot 2. Equal keys stop
            // the climb, so ties keep their order along the path.
            int i2 = (i - 1) / 2;
            HeapNode node = heapNodeArr[i2];
            ParameterChecks.checkNotNull(node);
            HeapNode node2 = heapNodeArr[i];
            ParameterChecks.checkNotNull(node2);
            if (node.compareTo(node2) <= 0) {
                return;
            }
            swap(i, i2);
            i = i2;
        }
    }

    public final void swap(int i, int i2) {
        HeapNode[] heapNodeArr = this.heap;
        ParameterChecks.checkNotNull(heapNodeArr);
        HeapNode node = heapNodeArr[i2];
        ParameterChecks.checkNotNull(node);
        HeapNode node2 = heapNodeArr[i];
        ParameterChecks.checkNotNull(node2);
        heapNodeArr[i] = node;
        heapNodeArr[i2] = node2;
        // Both index fields are rewritten so that each node's index still names its slot after the
        // exchange.
        node.index = i;
        node2.index = i2;
    }
}
