// Stand-in for the Facebook SDK's GameRequestContent.
package com.facebook.share.model;

public final class GameRequestContent {
    public enum ActionType {
        SEND
    }

    private final String message;
    private final String title;
    private final String to;
    private final String objectId;
    private final ActionType actionType;

    /**
     * objectId and actionType are kept without getters, unlike the SDK.
     */
    private GameRequestContent(Builder builder) {
        message = builder.message;
        title = builder.title;
        to = builder.to;
        objectId = builder.objectId;
        actionType = builder.actionType;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /** Comma-separated recipient ids, or null. */
    public String getTo() {
        return to;
    }

    public static final class Builder {
        private String message;
        private String title;
        private String to;
        private String objectId;
        private ActionType actionType;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTo(String to) {
            this.to = to;
            return this;
        }

        public Builder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public Builder setActionType(ActionType actionType) {
            this.actionType = actionType;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
