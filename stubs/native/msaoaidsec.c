/*
 * Stand-in for the MSA OAID SDK's native library (libmsaoaidsec.so). The real library is not
 * served by any package registry; PYWPoxyApplication.onCreate calls System.loadLibrary("msaoaidsec")
 * and cannot start without one. The pom compiles this file with gcc into an empty shared library;
 * the Java stand-in (stubs/java/com/bun/miitmdid) needs nothing from it.
 */
void msaoaidsec_stub(void) {
}
