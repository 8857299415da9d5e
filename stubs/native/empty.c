/* Stand-in for the vendor's native libraries (device SDK, P2P, streams, crypto), which can't be had:
   the smallest library that System.loadLibrary can load; the build makes one of each name in
   libraries.txt for the machine it runs on. It holds no code. */
