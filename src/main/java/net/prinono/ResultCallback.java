/*
 * Receives a request's reply or error together with the parameters it was sent with.
 */
package net.prinono;

public interface ResultCallback
{
    public void onResult(Object request, KeyValueStore params, KeyValueStore result);
    public void onError(Object request, KeyValueStore params, String message);
}
