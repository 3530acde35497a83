/*
 * Contract for presenters that request car types and subtypes and can cancel them.
 */
package net.velrotia.presenter;

public interface IVehicleTypePresenter {
    void cancelRequest();

    void requestCarSubType();

    void requestCarType();
}
