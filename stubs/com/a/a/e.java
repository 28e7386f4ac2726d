// Stand-in for the fragment navigator library (not served here): the options of one transaction.
package com.a.a;

public class e {
    final boolean allowStateLoss;

    private e(boolean allowStateLoss) {
        this.allowStateLoss = allowStateLoss;
    }

    /**
     * Builder of the options.
     */
    public static class a {
        private boolean allowStateLoss;

        public static a a() {
            return new a();
        }

        public a a(boolean allowStateLoss) {
            this.allowStateLoss = allowStateLoss;
            return this;
        }

        public e k() {
            return new e(allowStateLoss);
        }
    }
}
