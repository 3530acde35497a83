/*
 * Carries one received message between components, either as explicit sender and recipient ids and
 * types plus a body, or as an unparsed JSON string plus a body.
 */
package net.velrotia.chaim.otto.event;

public class ReceiveMessageEvent {
    public int fromUserId;
    public String fromUserType;
    public int toUserId;
    public String toUserType;
    public String body;
    public String params;

    public ReceiveMessageEvent(int fromUserId, String fromUserType, int toUserId, String toUserType, String body)
    {
        this.fromUserId = fromUserId;
        this.fromUserType = fromUserType;
        this.toUserId = toUserId;
        this.toUserType = toUserType;
        this.body = body;
    }

    /**
     * Leaves both ids at 0 and both type fields null, so readers of this form must use params
     * instead.
     */
    public ReceiveMessageEvent(String json, String body)
    {
        this.params = json;
        this.body = body;
    }
}
