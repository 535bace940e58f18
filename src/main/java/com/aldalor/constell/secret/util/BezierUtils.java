package com.aldalor.constell.secret.util;

/**
 * 贝塞尔曲线的协助跌点运算类
 */
public class BezierUtils {
    /**
     * 二次贝塞尔曲线协助跌点运算
     *
     * @param p0   param 0-1 之间 正在计算点映射在x轴的值
     * @param p1   param 0-1 之间 曲线形状 - 受控于 控制点
     * @param p2   param 0-1 之间 曲线形状 - 受控于 控制点
     * @param time param 0-1 之间 时间值
     */
    public static float quadraticBezier(final float p0, final float p1, final float p2, final float time) {
        // B(t) = (1-t)²·p0 + 2t(1-t)·p1 + t²·p2. For example p0=0, p1=1, p2=0 at t=0.5 gives 0.5.
        return ((1 - time) * (1 - time)) * p0 + (2 * time * (1 - time)) * p1 + (time * time) * p2;
    }

}
