/*
 * Drives the step-counter, heart-rate and compass (magnetometer plus accelerometer) sensors for a
 * watch face and writes their readings into the shared WatchData fields sensorStepCounter,
 * sensorHeartRate and sensorCompass. setWatchData must run first: it stores the WatchData that
 * needSensor and the listeners dereference, and it registers or releases listeners by scanning the
 * watch objects for sensor keys. The step listener sums step deltas, and when more than 25 steps
 * land in one clock minute it starts a 5000 ms heart-rate sample that a main-looper handler ends.
 * onAmbientModeChanged releases everything on entering ambient and re-registers on leaving it,
 * updateRealtime eases the shown heading toward the raw one, and updateMinutes files each day's
 * step total in SharedPreferences.
 */
package dd.watchmaster.common.watchface;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import dd.watchmaster.common.watchface.watchdata.BaseWatchObject;
import dd.watchmaster.common.watchface.watchdata.TextImageWatchObject;
import dd.watchmaster.common.watchface.watchdata.TextWatchObject;
import dd.watchmaster.common.watchface.watchdata.WatchData;

import java.util.Calendar;

public class WearSensorManager
{
    /**
     * One minute in milliseconds (60000), the base for the heart-rate timings below.
     */
    private final static long IN_MIN = 1000 * 60;
    private final SensorManager mSensorManager;
    private boolean mStepSensorEnabled;
    private int mStepCounter;
    private long mStepLast;
    private final Sensor mStepCounterSensor;
    private boolean mMagneticSensorEnabled;
    private final Sensor mMagneticSensor;
    private final Sensor mAccelerometerSensor;
    private float mCompassCurrent;
    /**
     * -1 means no heading has been computed yet, so the first reading is shown directly instead of
     * being eased.
     */
    private float mCompassLast = -1;

    private Sensor mHeartRateSensor = null;
    private boolean mHeartSensorEnabled;

    private WatchData watchData;
    /**
     * A heart-rate sample lasts 60000 / 12 = 5000 ms before the timeout handler releases the
     * sensor.
     */
    private final static long HEART_SENSING_DURATION = IN_MIN / 12;
    /**
     * A new heart-rate sample may start only after more than 60000 ms have passed since the last
     * sample ended.
     */
    private final static long MIN_HEART_SENSING_DELAY = IN_MIN;
    private long mStartHeartRateSensor;
    private long mLastHeartRateSensing;
    private int mHeartRate;
    private final SharedPreferences pref;
    private int lastDayOfWeek;
    /**
     * Steps within one clock minute above which a heart-rate sample is started.
     */
    private final static int RUNNING_STEP_PER_MIN = 25;

    /**
     * Keeps the latest accelerometer and magnetometer vectors and computes a heading only once
     * both have arrived.
     */
    private SensorEventListener mMagneticSensorListener = new SensorEventListener()
    {
        private float[] mGravity;
        private float[] mMagnetic;

        private float[] mR = new float[9];
        private float[] mOrientation = new float[3];

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            switch (event.sensor.getType())
            {
                case Sensor.TYPE_MAGNETIC_FIELD:
                    // Copies the values because the framework may reuse the event object after
                    // this callback returns.
                    mMagnetic = event.values.clone();
                    break;

                case Sensor.TYPE_ACCELEROMETER:
                    mGravity = event.values.clone();
                    break;

                default:
                    return;
            }

            if (mGravity == null) return;
            if (mMagnetic == null) return;

            SensorManager.getRotationMatrix(mR, null, mGravity, mMagnetic);
            SensorManager.getOrientation(mR, mOrientation);

            float azimuthInRadians = mOrientation[0];
            // Maps the azimuth to 0..360 and then mirrors it: -π/2 rad gives -90 + 360 = 270, so
            // mCompassCurrent = 90, and an azimuth of 0 gives 360, so the range is (0, 360].
            float azimuthInDegress = (float) (Math.toDegrees(azimuthInRadians) + 360) % 360;
            mCompassCurrent = 360f - azimuthInDegress;
            // Only the first heading goes straight to watchData; later headings reach it through
            // updateCompass or onAmbientModeChanged.
            if (mCompassLast == -1)
            {
                mCompassLast = mCompassCurrent;
                watchData.sensorCompass = mCompassCurrent;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {

        }

    };

    private SensorEventListener mHeartRateListener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            float value = event.values[0];
            // A reading of zero or below is ignored, and the previous heart rate stays displayed.
            if (0 < value)
            {
                mHeartRate = (int) (value);
                watchData.sensorHeartRate = mHeartRate;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }
    };
    /**
     * lastMin is the clock minute the step window belongs to (-1 before the first step event), and
     * lastMinStep is the step total when that window began.
     */
    public int lastMin = -1;
    public int lastMinStep;

    @TargetApi(Build.VERSION_CODES.KITKAT_WATCH)
    public WearSensorManager(Context context)
    {
        // The heart-rate sensor is looked up only when BODY_SENSORS is granted; without that
        // permission it stays null and the heart-rate methods do nothing. getDefaultSensor returns
        // null for any sensor the device lacks.
        pref = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission(Manifest.permission.BODY_SENSORS, context.getPackageName()))
        {
            mHeartRateSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_HEART_RATE);
        }
        mStepCounterSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void registerHeartRate()
    {
        // Sampling needs the heart-rate key in the watch data and a gap of more than one minute
        // since the last sample. mLastHeartRateSensing starts at 0, so the first request passes
        // the gap check.
        if (mHeartSensorEnabled)
        {
            if (MIN_HEART_SENSING_DELAY < (System.currentTimeMillis() - mLastHeartRateSensing))
            {
                if (null != mHeartRateSensor)
                {
                    mStartHeartRateSensor = System.currentTimeMillis();
                    mSensorManager.registerListener(mHeartRateListener, mHeartRateSensor, SensorManager.SENSOR_DELAY_NORMAL);
                    // Message 0 fires after 5000 ms, and timeOutHander then ends the sample.
                    timeOutHander.sendEmptyMessageDelayed(0, HEART_SENSING_DURATION);
                }
            }
        }
    }

    /**
     * Ends a sample. Clearing mHeartSensorEnabled means no further sample starts until
     * setWatchData runs again, and the time stamp starts the one-minute gap.
     */
    public void unregisterHeartRateSensor()
    {
        if (null != mHeartRateSensor)
        {
            timeOutHander.removeMessages(0);
            mSensorManager.unregisterListener(mHeartRateListener);
            mHeartSensorEnabled = false;
            mStartHeartRateSensor = 0;
            mLastHeartRateSensing = System.currentTimeMillis();
        }
    }

    public void setWatchData(WatchData watchData)
    {
        this.watchData = watchData;
        // The keys are matched as substrings of object text or rotation. Heart rate forces the
        // step counter on, because only the step listener triggers heart-rate sampling.
        mStepSensorEnabled = needSensor("sensor_step_counter");
        mHeartSensorEnabled = needSensor("sensor_heart_rate");
        if (mHeartSensorEnabled) mStepSensorEnabled = true;
        mMagneticSensorEnabled = needSensor("sensor_compass");

        // A sensor that the new data no longer needs is released here, since unregisterAll only
        // releases the enabled ones.
        if (mStepSensorEnabled)
        {
            mSensorManager.registerListener(mStepCounterListener, mStepCounterSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            mSensorManager.unregisterListener(mStepCounterListener);
        }
        if (mMagneticSensorEnabled)
        {
            mSensorManager.registerListener(mMagneticSensorListener, mMagneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mMagneticSensorListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            mSensorManager.unregisterListener(mMagneticSensorListener);
        }
    }

    public void unregisterAll()
    {
        // Clears each enabled flag after releasing its listener, so a later setWatchData
        // recomputes the flags from the data.
        if (mStepSensorEnabled && (null != mStepCounterSensor))
        {
            mSensorManager.unregisterListener(mStepCounterListener);
            mStepSensorEnabled = false;
        }
        if (mHeartSensorEnabled)
        {
            unregisterHeartRateSensor();
        }
        if (mMagneticSensorEnabled)
        {
            mSensorManager.unregisterListener(mMagneticSensorListener);
            mMagneticSensorEnabled = false;
        }
    }

    private boolean needSensor(String sensor)
    {
        // Objects that are neither text type are checked through their rotation string only. The
        // scan stops at the first match, for example any text containing "sensor_compass".
        for (final BaseWatchObject watchObject : watchData.getObjectList())
        {
            String text = null;
            if (watchObject instanceof TextWatchObject)
            {
                text = ((TextWatchObject) watchObject).getText();
            }
            else if (watchObject instanceof TextImageWatchObject)
            {
                text = ((TextImageWatchObject) watchObject).getText();
            }
            if (!TextUtils.isEmpty(text) && text.contains(sensor)) return true;
            if (!TextUtils.isEmpty(watchObject.getRotation()) && watchObject.getRotation().contains(sensor)) return true;
        }
        return false;
    }

    public void updateMinutes()
    {
        if (mStepSensorEnabled)
        {
            Calendar cal = Calendar.getInstance();
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            // lastDayOfWeek starts at 0, so the first call writes key "sensor_step_0". Afterwards
            // a change from Monday (2) to Tuesday writes Monday's total under "sensor_step_2" and
            // restarts the count at 0.
            if (lastDayOfWeek != dayOfWeek)
            {
                pref.edit().putLong("sensor_step_" + lastDayOfWeek, mStepCounter).commit();
                lastDayOfWeek = dayOfWeek;
                mStepCounter = 0;
            }
        }
    }

    public void onAmbientModeChanged(boolean inAmbientMode)
    {
        if (!inAmbientMode)
        {
            // Re-registers sensors for the current data, then snaps the shown heading to the
            // latest raw one so easing starts from the present direction.
            setWatchData(watchData);
            mCompassLast = mCompassCurrent;
            if (null != watchData)
            {
                watchData.sensorCompass = mCompassLast;
            }
        }
        else
        {
            unregisterAll();
        }
    }

    public void updateRealtime()
    {
        if (mMagneticSensorEnabled)
        {
            updateCompass();
        }
    }

    private SensorEventListener mStepCounterListener = new SensorEventListener()
    {
        @Override
        public void onSensorChanged(SensorEvent event)
        {
            // TYPE_STEP_COUNTER reports a running total, so the first event only sets the baseline
            // and later events add the difference to mStepCounter.
            float step = event.values[0];
            int stepC = (int) step;
            Calendar cal = Calendar.getInstance();
            if (mStepLast == 0)
            {
                mStepLast = stepC;
            }
            else
            {
                long diff = stepC - mStepLast;
                mStepCounter += diff;
                mStepLast = stepC;
            }
            if (0 < step)
            {
                watchData.sensorStepCounter = mStepCounter;
            }
            // Example: with lastMinStep 100 and mStepCounter 126 in the same minute, 26 > 25
            // starts heart-rate sampling. A new minute only resets the baseline and does not check
            // the threshold.
            int min = cal.get(Calendar.MINUTE);
            if (lastMin == -1)
            {
                lastMin = min;
            }
            if (lastMin == min)
            {
                if ((mStepCounter - lastMinStep) > RUNNING_STEP_PER_MIN)
                {
                    registerHeartRate();
                }
            }
            else
            {
                lastMin = min;
                lastMinStep = mStepCounter;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy)
        {

        }
    };

    /**
     * Handles the timeout message on the main thread. A nonzero mStartHeartRateSensor means a
     * sample is still running.
     */
    Handler timeOutHander = new Handler(Looper.getMainLooper(), new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message message)
        {
            //timeout
            if (0 < mStartHeartRateSensor) unregisterHeartRateSensor();
            return false;
        }
    });

    public void updateCompass()
    {
        // Moves the shown heading a tenth of the direct gap toward the raw one on each call.
        // Example: raw 30, shown 10 gives a factor of 2, aroundDistance 340 > directDistance 20,
        // and the shown heading becomes 12.
        if (watchData.hasOption(WatchData.Option.update_realtime))
        {
            float min = Math.min(mCompassCurrent, mCompassLast);
            float max = Math.max(mCompassCurrent, mCompassLast);
            float factor = (max - min) / 10f;
            float aroundDistance = min + 360 - max;
            float directDistance = max - min;
            // aroundDistance is the gap going around through 0. When it is larger, the code steps
            // directly toward the target; otherwise it steps the other way and wraps between 359
            // and 0.
            if (aroundDistance > directDistance)
            {
                if (mCompassCurrent > mCompassLast)
                {
                    mCompassLast += factor;
                }
                else
                {
                    mCompassLast -= factor;
                }
            }
            else
            {
                if (mCompassCurrent < mCompassLast)
                {
                    mCompassLast += factor;
                    if (mCompassLast > 359)
                    {
                        mCompassLast = 0;
                    }
                }
                else
                {
                    mCompassLast -= factor;
                    if (mCompassLast < 0)
                    {
                        mCompassLast = 359;
                    }
                }
            }
            watchData.sensorCompass = mCompassLast;
        }
        else
        {
            watchData.sensorCompass = mCompassCurrent;
        }
    }

    public String getDataString()
    {
        // One summary line: heart rate, step total, steps in the current minute against the
        // threshold, then the shown and the raw heading.
        return "h: " + mHeartRate + ", s: " + mStepCounter +
                ", " + ((mStepCounter - lastMinStep)) + " > " + RUNNING_STEP_PER_MIN +
                ", c: " + watchData.sensorCompass + " c: " + mCompassCurrent;
    }
}
