/*
 * Lifecycle contract a screen forwards to its presenter: create, start, resume, pause, stop and
 * destroy, plus saved-state and activity-result callbacks.
 */
package com.welletor.app.business.base.mvp;

import android.content.Intent;
import android.os.Bundle;

public interface IPresenter {

    void onUICreate(Bundle savedInstanceState);

    void onUIStart();

    void onUIResume();

    void onUIPause();

    void onUIStop();

    void onUIDestroy();


    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle outState);


    void onActivityResult(int requestCode, int resultCode, Intent data);
}
