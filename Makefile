JDK = $(dir $(realpath $(shell which javac)))..

test:
	javac -d target $$(find src stubs -name "*.java")
	g++ -std=c++20 -shared -fPIC -I$(JDK)/include -I$(JDK)/include/linux -o target/libgojni.so stubs/mantle.cpp
	timeout 60 java -Djava.library.path=target -cp target go.mantle.MantleTest
