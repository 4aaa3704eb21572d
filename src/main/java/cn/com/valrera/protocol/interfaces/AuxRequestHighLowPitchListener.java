/*
 * Receives the two signed values of the pitch answer, high first.
 */
package cn.com.valrera.protocol.interfaces;

/**
 * 高低音，单位 dB，-10..10。
 */
public interface AuxRequestHighLowPitchListener {
    void onHighLowPitch(int high, int low);
}
