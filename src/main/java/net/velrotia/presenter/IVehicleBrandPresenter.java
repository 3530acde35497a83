/*
 * Contract for a presenter that starts or cancels a vehicle brand request.
 */
package net.velrotia.presenter;

public interface IVehicleBrandPresenter {
    void cancelRequest();

    void request();
}
