/*
 * Task mark type for the subscribe list request; toString puts the class name in front of the base
 * text.
 */
package com.dorvevo.live.push.request.subscribe;

import com.dorvevo.live.mob.task.mark.TaskMark;

public class SubscribeListRequest extends TaskMark {

    public static final String TAG = SubscribeListRequest.class.getSimpleName();

    @Override
    public String toString() {
        return TAG + " [toString()=" + super.toString() + "]";
    }

}
