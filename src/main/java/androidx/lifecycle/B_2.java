/*
 * j posts a value from any thread; observers receive it on the main thread.
 */
package androidx.lifecycle;

/**
 * The shrunken name under which the code uses MutableLiveData; j(value) is postValue.
 */
public class B_2<T> extends MutableLiveData<T> {
    public void j(T value) {
        postValue(value);
    }
}
