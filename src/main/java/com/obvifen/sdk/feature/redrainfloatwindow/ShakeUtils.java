/*
 * Turns accelerometer readings into shake callbacks. onResume registers this object for the
 * default accelerometer at the normal rate, and onPause unregisters it, so the two must be called
 * in pairs. Any reading whose absolute value on any axis exceeds 14 calls the listener, so one
 * long shake can trigger onShake several times.
 */
package com.obvifen.sdk.feature.redrainfloatwindow;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeUtils implements SensorEventListener
{
	//加速度阈值，任一轴超过该值视为摇晃
	private static final int SENSOR_VALUE = 14;
	//传感器管理器
    private SensorManager mSensorManager = null;
    //震动监听器
    private OnShakeListener mOnShakeListener = null;
    
    public ShakeUtils(Context context)
    {
    	//获取传感器管理服务
    	mSensorManager=(SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
    }
    
    public void setOnShakeListener(OnShakeListener listener)
    {
    	mOnShakeListener = listener;
    }
    
    public void onResume()
    {
    	//注册listener，第一个参数是Listener，第二个参数是Sensor.TYPE_ACCELEROMETER(传感器类型：加速度传感器)
		//第三个参数是发送数据时延
		mSensorManager.registerListener(this, 
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
				SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    public void onPause()
    {
    	//取消listener监听
		mSensorManager.unregisterListener(this);
    }

    //加速度传感器获得变化数据 XYZ轴的分量
	public void onSensorChanged(SensorEvent event) 
	{
		//获取传感器类型
		int sensorType = event.sensor.getType();
		//values[0]:X轴，values[1]：Y轴，values[2]：Z轴
		float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER) 
		{
			// Values are in m/s² and include gravity, about 9.8, so a device lying still stays
			// under 14 on every axis.
			if ((Math.abs(values[0]) > SENSOR_VALUE ||
					Math.abs(values[1]) > SENSOR_VALUE ||
					Math.abs(values[2]) > SENSOR_VALUE)) 
			{
				System.out.println("sensor value ==  " + values[0] + " "  + values[1]
						+ " " + values[2]);
				
				// Without a listener, shakes above the threshold are still printed but nothing
				// else happens.
				if (mOnShakeListener != null)
				{
					mOnShakeListener.onShake();
				}
			}
		}
	}
	//精度变化时不做处理
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
		
	}
	 
	public interface OnShakeListener 
	{
        public void onShake();
    }
   
}
