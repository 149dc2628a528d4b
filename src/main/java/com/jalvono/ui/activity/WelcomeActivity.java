/*
 * Shows a full-screen splash layout, then after a two-second delay opens AutoLoginActivity and
 * finishes itself. setupListeners starts the timer. The Disposable captured in onSubscribe lets
 * onDestroy cancel a pending delay, so leaving early launches nothing.
 */
package com.jalvono.ui.activity;

import android.view.Window;
import android.view.WindowManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.jalvono.R;
import com.jalvono.base.BaseActivity;

import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends BaseActivity {
  private final int splashDuration = 100;
  private final int initialState = 0;
  private Disposable disposable;

  @Override
  protected int getLayoutId() {
    // Window features can only be requested before content is set, so these calls must stay ahead
    // of layout inflation.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    return R.layout.activity_welcome;
  }

  @Override
  protected void initData() {
  }

  @Override
  protected void setupListeners() {
    startSplashTimer();
  }

  @Override
  protected void initState() {
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    // Null if the timer was never subscribed. Disposing stops the delayed emission from opening
    // AutoLoginActivity after this screen is gone.
    if (disposable != null) {
      disposable.dispose();
    }
    super.onDestroy();
  }

  private void startSplashTimer() {
    Observable.create(new ObservableOnSubscribe<Integer>() {
      @Override
      public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        emitter.onNext(0);
      }
    })
        .delay(2L, TimeUnit.SECONDS)    // wait 2 seconds before continuing
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable d) {
            disposable = d;
          }

          @Override
          public void onNext(Object o) {
            onResult((Integer) o);
          }

          public void onResult(Integer state) {
            // Only state 0 opens AutoLoginActivity; any other value would just close the splash.
            switch (state) {
              case 0:
                AutoLoginActivity.start(WelcomeActivity.this);
                break;
            }
            WelcomeActivity.this.finish();
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
          }
        });
  }
}
