// Stand-in for the Chivox speech evaluation SDK's ErrorCode (com.chivox.cube.util.constant), which no registry serves and whose native
// engine can't load here: an error's description, reason and suggested remedy.
package com.chivox.cube.util.constant;

public class ErrorCode {

    public static class ErrorMsg {
        private final String description;
        private final String reason;
        private final String suggest;

        public ErrorMsg(String description, String reason, String suggest) {
            this.description = description;
            this.reason = reason;
            this.suggest = suggest;
        }

        public String getDescription() {
            return description;
        }

        public String getReason() {
            return reason;
        }

        public String getSuggest() {
            return suggest;
        }

        @Override
        public String toString() {
            return description + "," + reason + "," + suggest;
        }
    }
}
