// Stand-in for the result observer that the old RxPermissions callers subscribe with (its library is
// not served by Maven Central): an io.reactivex Observer whose end is reported as onCompleted().
package reactive;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class ResultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
        onCompleted();
    }

    public abstract void onCompleted();
}
