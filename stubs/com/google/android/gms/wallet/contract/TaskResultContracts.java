// Stand-in for Google Pay's TaskResultContracts (com.google.android.gms:play-services-wallet, not
// served): the activity result contract that resolves a loadPaymentData task. The stand-in's tasks
// are always complete, so the result is known at once and no activity is started.
package com.google.android.gms.wallet.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.PaymentData;

public final class TaskResultContracts {
    private TaskResultContracts() {
    }

    public static final class GetPaymentDataResult extends ActivityResultContract<Task<PaymentData>, ApiTaskResult<PaymentData>> {
        @Override
        public Intent createIntent(Context context, Task<PaymentData> task) {
            return new Intent();
        }

        @Override
        public SynchronousResult<ApiTaskResult<PaymentData>> getSynchronousResult(Context context, Task<PaymentData> task) {
            // An unfinished task counts as failed here and gives INTERNAL_ERROR, where Google
            // Pay's contract would wait for it.
            return new SynchronousResult<>(task.isSuccessful()
                    ? new ApiTaskResult<>(task.getResult(), new Status(CommonStatusCodes.SUCCESS))
                    : new ApiTaskResult<>(null, new Status(task.isCanceled() ? CommonStatusCodes.CANCELED : CommonStatusCodes.INTERNAL_ERROR)));
        }

        @Override
        public ApiTaskResult<PaymentData> parseResult(int resultCode, Intent intent) {
            return new ApiTaskResult<>(null, new Status(resultCode == Activity.RESULT_CANCELED ? CommonStatusCodes.CANCELED : CommonStatusCodes.INTERNAL_ERROR));
        }
    }
}
