/* Stand-in for Unity's libmain.so: the engine is not part of this project, so the library is empty. */
