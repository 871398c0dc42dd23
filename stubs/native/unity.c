/* Stand-in for Unity's libunity.so: the engine is not part of this project, so the library is empty. */
